/*
 * Base class giving subclasses one helper that renders a value as text. A null value falls back to
 * the entry's default, a number amount goes through the number formatter, a formula becomes JSON,
 * and anything else uses String.valueOf.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

public abstract class EntryValueFormatter implements IEntryValueFormatter {

	private NumberEntryFormatter numberFormatter = new NumberEntryFormatter();

	protected String getEntryValueInRenrotixFormat(DatasheetEntry entry, DatasheetEntryValue value) {
		if (value == null) {
			return entry.getDefaultValue();
		}

		// This test precedes isFormula, so a numeric formula whose evaluated value is an amount
		// prints as a number, not JSON.
		if (entry.getRenrotixType() == EDatasheetType.NUMBER
				&& value.isTypeOfEvaluatedValue(RenrotixAmount.class)) {
			return numberFormatter.format(entry, value);
		} else if (value.isFormula()) {
			return value.convertEvaluatedValueToJsonString();
		} else {
			return String.valueOf(value.getEvaluatedValue());
		}
	}

}
