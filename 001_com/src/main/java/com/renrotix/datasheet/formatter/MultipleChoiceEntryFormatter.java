/*
 * Joins the selected choices of a multiple-choice value with a comma and a space.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.List;

public class MultipleChoiceEntryFormatter extends EntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// Null, empty, non-valid or scalar values give an empty string, so only list values reach
		// the unchecked cast below.
		if (value == null || value.isEmptyValue() || value.getState() != EntryValueState.VALID || value.isScalar()) {
			return "";
		}
		@SuppressWarnings("unchecked")
		List<String> values = (List<String>) value.getEvaluatedValue();
		return String.join(", ", values);
	}
}
