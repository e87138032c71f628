package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.search.document.IndexField;
import com.renrotix.util.HtmlCleaner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Indexes one datasheet entry value as text. The text also goes into a tokenized field named
 * after the lower-cased entry title, so a query can name the entry ("price:12").
 */
public class EntryValueAnalyzer implements IEntryAnalyzer {

	protected final DatasheetEntryValue value;

	public EntryValueAnalyzer(DatasheetEntryValue value) {
		this.value = value;
	}

	@Override
	public String getTitle() {
		return value.getEntry().getTitle();
	}

	/**
	 * The evaluated value as text; collections are joined with spaces, markup of HTML strings
	 * is removed, null gives "".
	 */
	@Override
	public String toText() {
		Object evaluated = value.getEvaluatedValue();
		if (evaluated == null) {
			return "";
		}
		String text;
		if (evaluated instanceof Collection) {
			List<String> parts = new ArrayList<>();
			for (Object part : (Collection<?>) evaluated) {
				parts.add(String.valueOf(part));
			}
			text = String.join(" ", parts);
		} else {
			text = evaluated.toString();
		}
		if (value.getEntry().isHtmlString()) {
			text = HtmlCleaner.removeAllTags(text, "");
		}
		return text;
	}

	@Override
	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		String text = toText();
		String title = getTitle();
		if (!text.isEmpty() && title != null && !title.isEmpty()) {
			fields.add(new IndexField(title.toLowerCase(), text, true));
		}
		return fields;
	}

	@Override
	public void appendTitleAndText(StringBuilder appendable) {
		appendable.append(getTitle()).append(' ');
		appendText(appendable);
	}

	@Override
	public void appendText(StringBuilder appendable) {
		String text = toText();
		if (!text.isEmpty()) {
			appendable.append(text).append(' ');
		}
	}
}
