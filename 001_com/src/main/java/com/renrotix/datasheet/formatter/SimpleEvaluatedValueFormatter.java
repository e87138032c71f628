/*
 * Renders an entry value as String.valueOf its evaluated value, ignoring its state; only a null
 * value yields null.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

public class SimpleEvaluatedValueFormatter implements IEntryValueFormatter {
	
	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		if (value != null) {
			return String.valueOf(value.getEvaluatedValue());
		}
		return null;	
	}

}
