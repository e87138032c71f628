/*
 * Indexes button entries as empty text and inherits all other behaviour from EntryValueAnalyzer.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;

public class ButtonAnalyzer extends EntryValueAnalyzer {
	public ButtonAnalyzer(DatasheetEntryValue v) {
		super(v);
	}

	@Override
	public String toText() {
		return "";
	}
}
