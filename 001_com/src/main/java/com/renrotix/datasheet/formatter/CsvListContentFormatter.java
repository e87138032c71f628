/*
 * Adapts a list formatter to a single CSV cell by joining its items with a comma and a space; an
 * empty list gives an empty string.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

public class CsvListContentFormatter implements IEntryValueFormatter {
	private IListEntryContentFormatter formatter;

	public CsvListContentFormatter(IListEntryContentFormatter formatter) {
		this.formatter = formatter;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		return String.join(", ", formatter.formatAsList(entry, value));
	}
}
