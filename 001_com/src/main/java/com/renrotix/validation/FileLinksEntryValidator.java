package com.renrotix.validation;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EDatasheetType;

import java.util.ArrayList;
import java.util.List;

public class FileLinksEntryValidator {

	/**
	 * Check the file upload entry cardinality
	 * 
	 * @param values
	 *            a list of entry values
	 * @return a list of entry values that have an invalid cardinality
	 */
	public static List<DatasheetEntryValue> checkFileLinkCardinality(List<DatasheetEntryValue> values) {
		List<DatasheetEntryValue> result = new ArrayList<DatasheetEntryValue>();
		for (DatasheetEntryValue value : values) {
			if (EDatasheetType.FILE_TYPES_WITH_MAX_CARDINALITY_ONE.contains(value.getType())) {
				// Every single-cardinality file type is deserialized with the IMAGE type's
				// options; a result that is not a List is never reported.
				Object listValue = EDatasheetType.IMAGE.deserializeWithOption(value.getValue(), false, true, null);
				if (listValue instanceof List<?>) {
					// Only more than one link is invalid; empty and single-link lists pass.
					if (((List<?>) listValue).size() > 1) {
						result.add(value);
					}
				}
			}
		}
		return result;
	}

}
