package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Formatter that always returns the same pre-defined value. Mainly used in cases where no real
 * formatting is required and we want to override the default formatters
 *
 */
public class ConstantEntryFormatter implements IEntryValueFormatter, IListEntryContentFormatter {

	/**
	 * Formatter that always returns the same value, regardless of entry or value.
	 */
	private String constantValue;

	public ConstantEntryFormatter(String constantValue) {
		this.constantValue = constantValue;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		return constantValue;
	}

	@Override
	public List<String> formatAsList(DatasheetEntry entry, DatasheetEntryValue value) {
		// Emits one copy of the constant per evaluated element, so the list length matches the
		// value's size: three elements give three copies.
		List<String> values = new ArrayList<>();
		int size = value.detectEvaluatedValueSize();
		for (int i = 0; i < size; i++) {
			values.add(constantValue);
		}
		return values;
	}
}
