package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes boolean, condition and traffic light values as text: "true" or "false", a list of them
 * joined with ", ". A missing, empty or not VALID value gives "".
 */
public class ConditionTextEntryFormatter implements IEntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		if (value == null || value.getState() != EntryValueState.VALID || value.getEvaluatedValue() == null) {
			return "";
		}
		Object evaluated = value.getEvaluatedValue();
		if (evaluated instanceof List) {
			List<String> texts = new ArrayList<>();
			for (Object item : (List<?>) evaluated) {
				texts.add(String.valueOf(item));
			}
			return String.join(", ", texts);
		}
		return String.valueOf(evaluated);
	}
}
