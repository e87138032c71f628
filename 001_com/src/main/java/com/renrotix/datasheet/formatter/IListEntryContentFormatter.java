package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.List;

/**
 * Interface for formatters that format values of entries that have a list as their
 * content. Classes that implement this interface must provide a method that returns the formatted
 * value as a string list
 * 
 */
public interface IListEntryContentFormatter extends IEntryValueFormatter {

	/**
	 * Yields one string per element; callers choose the separator when joining them.
	 */
	List<String> formatAsList(DatasheetEntry entry, DatasheetEntryValue value);

}
