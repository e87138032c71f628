package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * An {@link StandardEntryFormatter} is used to read content of entries into renrotix format strings.
 */
public class StandardEntryFormatter extends EntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// Hands the entry and value unchanged to the inherited renrotix format conversion.
		return getEntryValueInRenrotixFormat(entry, value);
	}
	
}
