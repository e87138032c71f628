/*
 * Wraps another formatter; when its output is a JSON string, it is deserialized with the entry's
 * type and the result's toString is returned. Other output passes through unchanged.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.json.RenrotixJson;

public class NoJsonFormatter implements IEntryValueFormatter {

	private IEntryValueFormatter decoratedFormatter;

	public NoJsonFormatter(IEntryValueFormatter toDecorate) {
		decoratedFormatter = toDecorate;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		String toHandle = decoratedFormatter.format(entry, value);
		// Because of the order of these checks, isJsonString never receives null or an empty
		// string.
		if (toHandle != null && !toHandle.isEmpty() && RenrotixJson.isJsonString(toHandle)) {
			return entry.getRenrotixType().deserialize(toHandle).toString();
		} else {
			return toHandle;
		}
	}
}
