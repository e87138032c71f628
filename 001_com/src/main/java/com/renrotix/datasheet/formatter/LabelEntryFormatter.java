/*
 * Returns the entry's label in a fixed locale and ignores the value entirely.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.Locale;

import org.springframework.context.i18n.LocaleContextHolder;

public class LabelEntryFormatter extends EntryValueFormatter {
	/**
	 * Read once from LocaleContextHolder at construction, so a later locale change does not affect
	 * this instance.
	 */
	private Locale locale = LocaleContextHolder.getLocale();

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		return entry.getLabel(locale);
	}
}
