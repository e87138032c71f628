/*
 * Wraps another formatter and, for rich-text entries only, converts its non-empty output with
 * ValueHelper.tlfToHtml.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.mobile.ValueHelper;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

public class HtmlEntryFormatter implements IEntryValueFormatter {

	private IEntryValueFormatter decoratedFormatter;

	public HtmlEntryFormatter(IEntryValueFormatter toDecorate) {
		decoratedFormatter = toDecorate;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		String toHandle = decoratedFormatter.format(entry, value);
		// Null and empty text skip the conversion and are returned as they came.
		if (toHandle != null && !toHandle.isEmpty()) {
			if (entry.getRenrotixType() == EDatasheetType.RICHTEXT) {
				return ValueHelper.tlfToHtml(toHandle);
			} else {
				return toHandle;
			}
		} else {
			return toHandle;
		}
	}
}
