package com.renrotix.search.document;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.search.document.analyzer.ElementAnalyzer;
import com.renrotix.search.document.analyzer.EntryAnalyzerFactory;
import com.renrotix.search.document.analyzer.IEntryAnalyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The search document of an element seen through one layout: only the values of entries visible
 * on that layout are indexed. Identified by element.id and layout.id.
 */
public class DatasheetDocument implements ISearchDocument {

	private final RenrotixNode node;
	private final DatasheetLayout layout;
	private final ElementAnalyzer elementAnalyzer;
	private final List<IEntryAnalyzer> entryAnalyzers = new ArrayList<>();
	private final Long version;

	public DatasheetDocument(RenrotixNode node, DatasheetLayout layout, EntryAnalyzerFactory analyzerFactory,
			ElementAnalyzer elementAnalyzer, Collection<DatasheetEntryValue> values, Long version) {
		this.node = node;
		this.layout = layout;
		this.elementAnalyzer = elementAnalyzer;
		this.version = version;
		List<DatasheetEntryValue> allValues = new ArrayList<>(values);
		for (DatasheetEntryValue value : allValues) {
			DatasheetLayoutEntry layoutEntry = value.getEntry().getLayoutEntryOf(layout);
			if (layoutEntry != null && layoutEntry.isVisible()) {
				entryAnalyzers.add(analyzerFactory.createEntryValueAnalyzer(node, value, allValues));
			}
		}
	}

	@Override
	public float getBoost() {
		return 1.0f;
	}

	@Override
	public DocumentIdentifier getIdentifier() {
		return new DocumentIdentifier(new ArrayList<>(Arrays.asList(
				new IndexField("element.id", String.valueOf(node.getId()), false),
				new IndexField("layout.id", String.valueOf(layout.getId()), false))));
	}

	/**
	 * The element name and breadcrumb, then title and text of every entry.
	 */
	@Override
	public String getLuceneSearchableContent() {
		StringBuilder content = new StringBuilder(elementAnalyzer.toText()).append(' ');
		for (IEntryAnalyzer analyzer : entryAnalyzers) {
			analyzer.appendTitleAndText(content);
		}
		return content.toString().trim();
	}

	/**
	 * The element name and the text of every entry, without titles.
	 */
	@Override
	public String getKanbanSearchableContent() {
		StringBuilder content = new StringBuilder(elementAnalyzer.getName()).append(' ');
		for (IEntryAnalyzer analyzer : entryAnalyzers) {
			analyzer.appendText(content);
		}
		return content.toString().trim();
	}

	@Override
	public IndexField getField(String name) {
		List<IndexField> all = new ArrayList<>(getIdentifier().getFields());
		all.addAll(getFields());
		for (IndexField field : all) {
			if (field.getName().equals(name)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * The element fields, datasheet.version and the fields of every entry; the identifier fields
	 * come from getIdentifier.
	 */
	@Override
	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		for (IndexField field : elementAnalyzer.getFields()) {
			if (!field.getName().equals("element.id")) {
				fields.add(field);
			}
		}
		fields.add(new IndexField("datasheet.version", String.valueOf(version), false));
		for (IEntryAnalyzer analyzer : entryAnalyzers) {
			fields.addAll(analyzer.getFields());
		}
		return fields;
	}
}
