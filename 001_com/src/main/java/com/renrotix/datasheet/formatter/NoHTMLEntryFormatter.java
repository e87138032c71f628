/*
 * Wraps another formatter and turns its output into plain text by removing tags and normalizing
 * line breaks. Null or empty output is returned as is.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetUtils;
import com.renrotix.model.datasheet.DatasheetEntry;

public class NoHTMLEntryFormatter implements IEntryValueFormatter {

	private IEntryValueFormatter decoratedFormatter;

	public NoHTMLEntryFormatter(IEntryValueFormatter toDecorate) {
		decoratedFormatter = toDecorate;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		String text = decoratedFormatter.format(entry, value);
		if (text != null && !text.isEmpty()) {
			text = DatasheetUtils.removeTags(text);
			text = text.replaceAll("(\r\n|\r)", "\n"); // replace all carriage returns
			// The lookahead leaves the following newline in place, so "a\n\nb" becomes "a\n \nb".
			text = text.replaceAll("\n(?=\n)", "\n "); // add a blank to each empty line
			return text;
		} else {
			return text;
		}
	}

}
