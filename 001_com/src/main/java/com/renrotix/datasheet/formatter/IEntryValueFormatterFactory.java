/*
 * Contract for choosing the formatter for an entry; the value is passed so a choice can depend on
 * its state.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

public interface IEntryValueFormatterFactory {

	IEntryValueFormatter create(DatasheetEntry entry, DatasheetEntryValue value);

}
