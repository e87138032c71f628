/*
 * Contract shared by all formatters: turn an entry and its value into display text.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

public interface IEntryValueFormatter {

	String format(DatasheetEntry entry, DatasheetEntryValue value);

}
