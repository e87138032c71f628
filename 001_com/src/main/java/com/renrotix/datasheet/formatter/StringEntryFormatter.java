package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * An {@link StringEntryFormatter} is used to read content of entries into the string format. This formatter ignores the content validation state and directly returns the evaluated value.
 */
public class StringEntryFormatter extends EntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// The value must not be null. A null evaluated value becomes the text "null", and the
		// state is never checked.
		return String.valueOf(value.getEvaluatedValue());
	}
}
