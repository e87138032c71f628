/*
 * Reads a choice entry's evaluated value as a string when the analyzer is built, then returns that
 * string as the indexed text.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;

/**
 * Turns a CHOICE value into text
 */
public class ChoiceAnalyzer extends EntryValueAnalyzer {
	private String selected;

	public ChoiceAnalyzer(DatasheetEntryValue v) {
		super(v);
		Object evaluatedValue = v.getEvaluatedValue();
		// A null evaluated value becomes an empty string, so toText never returns null.
		selected = evaluatedValue != null ? evaluatedValue.toString() : "";
	}

	@Override
	public String toText() {
		return selected;
	}

}
