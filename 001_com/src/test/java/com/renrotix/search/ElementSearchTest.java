/*
 * Indexes stored nodes as DatasheetDocuments, each holding one string value of a single entry,
 * into a temporary directory through BatchIndexer, then queries them back with
 * RenrotixIndexReader. JUnit creates a new instance for each test method, so every test gets its
 * own StoredElements, entry and layout from the field initializers. The find helper turns the hits
 * into element ids in result order. The tests cover matching by entry value, by a named entry and
 * by node name, leaving out a REJECTED node, and keeping equal scores in index order.
 */
package com.renrotix.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.manipulation.StoredElements;
import com.renrotix.search.core.RenrotixIndexManager;
import com.renrotix.search.core.RenrotixIndexReader;
import com.renrotix.search.document.DatasheetDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.analyzer.ElementAnalyzer;
import com.renrotix.search.document.analyzer.EntryAnalyzerFactory;
import com.renrotix.search.query.RenrotixQueryFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ElementSearchTest {

	private final StoredElements stored = new StoredElements();
	private final DatasheetDAOHolder datasheetDAOs = new DatasheetDAOHolder(TestDatabase.get(), stored.elementDAOs, stored.typeDAOs);
	private final SystemDAOHolder systemDAOs = new SystemDAOHolder(TestDatabase.get(), stored.elementDAOs);
	private final EntryAnalyzerFactory analyzerFactory = new EntryAnalyzerFactory(systemDAOs,
			new NameCache(stored.elementDAOs, stored.typeDAOs, datasheetDAOs, systemDAOs));
	/**
	 * System.nanoTime() in the type name gives every run a distinct object type in the shared test
	 * database; its first entry holds all values indexed in this class.
	 */
	private final DatasheetEntry material = datasheetDAOs.getDatasheetEntryDAO()
			.get(TestModel.entryIds(TestModel.objectType("Material type " + System.nanoTime(), EDatasheetType.STRING)).get(0));
	/**
	 * One layout is shared by every document of a test, so each test sets its id and entries
	 * before any document is built.
	 */
	private final DatasheetLayout layout = new DatasheetLayout();

	@Test
	void findsStoredElementsByTheirValuesAndNames(@TempDir Path dir) throws Exception {
		DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
		layoutEntry.setEntry(material);
		layoutEntry.setVisible(true);
		layout.setId(1L);
		// The only layout entry is the visible material entry; the second test sets no entries and
		// matches on the node name.
		layout.setLayoutEntries(List.of(layoutEntry));
		RenrotixNode pump = stored.node("Pump", null, EState.ACTIVE);
		RenrotixNode valve = stored.node("Valve", pump, EState.ACTIVE);
		RenrotixNode scrap = stored.node("Scrap", null, EState.REJECTED);
		File index = dir.toFile();

		BatchIndexer indexer = new BatchIndexer(new RenrotixIndexManager(index));
		indexer.addDocument(document(pump, "stainless steel"));
		indexer.addDocument(document(valve, "brass"));
		indexer.addDocument(document(scrap, "steel"));
		indexer.commit();
		// The index manager is closed before a reader opens the same directory.
		indexer.getIm().closeIndex();

		RenrotixIndexReader reader = new RenrotixIndexReader(index);
		reader.openIndex();
		RenrotixQueryFactory queries = new RenrotixQueryFactory("en", 0);
		// the rejected node holding "steel" is left out
		assertEquals(List.of(pump.getId()), find(reader, queries.getArbitraryEntryQuery("steel", false).toString()));
		// The query is bound to the material entry by its title, so only the value "brass" of the
		// valve matches.
		assertEquals(List.of(valve.getId()), find(reader, queries.getSpecificEntryQuery(material.getTitle(), "brass", false).toString()));
		// No value holds "valve", so this hit comes from the node name "Valve", matched with a
		// lower-case query.
		assertEquals(List.of(valve.getId()), find(reader, queries.getArbitraryEntryQuery("valve", false).toString()));
		reader.closeIndex();
	}

	@Test
	void equallyScoredElementsComeInIndexOrder(@TempDir Path dir) throws Exception {
		layout.setId(1L);
		layout.setLayoutEntries(List.of());
		RenrotixNode first = stored.node("Gear", null, EState.ACTIVE);
		RenrotixNode second = stored.node("Gear", null, EState.ACTIVE);
		File index = dir.toFile();

		BatchIndexer indexer = new BatchIndexer(new RenrotixIndexManager(index));
		// one commit each, so the index order is the order of adding
		indexer.addDocument(document(first, "brass"));
		indexer.commit();
		indexer.addDocument(document(second, "brass"));
		indexer.commit();
		indexer.getIm().closeIndex();

		RenrotixIndexReader reader = new RenrotixIndexReader(index);
		reader.openIndex();
		assertEquals(List.of(first.getId(), second.getId()),
				find(reader, new RenrotixQueryFactory("en", 0).getArbitraryEntryQuery("gear", false).toString()));
		reader.closeIndex();
	}

	/**
	 * Each value carries the node, the material entry, the serialized text and the VALID state;
	 * the document pairs it with the shared layout and an ElementAnalyzer for the same node.
	 */
	private DatasheetDocument document(RenrotixNode node, String text) {
		DatasheetEntryValue value = new DatasheetEntryValue(node, material, null, EDatasheetType.STRING.serialize(text),
				EntryValueState.VALID, 0L, 1L, 1L);
		return new DatasheetDocument(node, layout, analyzerFactory, new ElementAnalyzer(node), List.of(value), 1L);
	}

	/**
	 * The result builder returns null and the document filter accepts all; the same score
	 * comparator fills both comparator slots. Ids are parsed from the "element.id" field, so a
	 * non-numeric field would throw NumberFormatException.
	 */
	private static List<Long> find(RenrotixIndexReader reader, String query) {
		Comparator<IScoredIndexDocument> byScore = (a, b) -> Float.compare(a.getScore(), b.getScore());
		return reader.search(query, (document, finder, comparator) -> null, document -> true, new RenrotixDocumentResultFilter(),
				byScore, byScore).getDocuments().stream()
				.map(document -> Long.valueOf(document.getField("element.id").getValue())).collect(Collectors.toList());
	}
}
