package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * Turns stored entry values into the values of the public API.
 */
public final class ScopeValueTransformer {

	private ScopeValueTransformer() {
	}

	public static ScopeValue toScopeValue(DatasheetEntryValue entryValue, DatasheetEntry entry) {
		return new ScopeValue(entry.getId(), getEvaluatedValue(entryValue, entry), entryValue.getState(),
				entryValue.isFormula(), entryValue.getTimestamp());
	}

	/**
	 * The evaluated value in client form (element links with names, amounts as value and unit); a
	 * missing value gives null.
	 */
	public static Object getEvaluatedValue(DatasheetEntryValue entryValue, DatasheetEntry entry) {
		if (entryValue == null) {
			return null;
		}
		return DatasheetValueProxy.transformForClient(entryValue.getEvaluatedValue(), entry.getTargetLabel());
	}
}
