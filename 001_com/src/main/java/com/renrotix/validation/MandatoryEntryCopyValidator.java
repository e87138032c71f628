package com.renrotix.validation;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.DatasheetUtil;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryValueUtils;
import com.renrotix.util.DatasheetLayoutEntryUtils;
import com.renrotix.util.RenrotixElementUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks for empty mandatory entries for element copy
 * 
 */
public class MandatoryEntryCopyValidator {

	private final DatasheetEntryValueReader valueReader;
	private final DatasheetDAOHolder datasheetDAOHolder;

	public MandatoryEntryCopyValidator(DatasheetEntryValueReader valueReader, DatasheetDAOHolder datasheetDAOHolder) {
		this.valueReader = valueReader;
		this.datasheetDAOHolder = datasheetDAOHolder;
	}

	/**
	 * Returns the mandatory entries that would stay empty on the copy. A user-specified value
	 * takes precedence: if it is explicitly empty, the entry fails even when the source has a
	 * value.
	 */
	public List<DatasheetEntry> findMissingMandatoryEntriesForCopyButton(RenrotixElement copySource, List<DatasheetEntryValue> userSpecifiedValues) {
		List<DatasheetEntry> missingMandatoryEntries = new ArrayList<DatasheetEntry>();

		// First, we always retrieve values of the root element
		RenrotixElement valueSource = RenrotixElementUtils.replacePotentialAspectByRoot(copySource);
		// Entries come from the root's layout, so they match the element the values are read from.
		List<DatasheetEntry> mandatoryEntries = getAllMandatoryEntries(valueSource);
		Map<Long, DatasheetEntryValue> sourceValueMap = DatasheetEntryValueUtils.toEntryIdMap(
				valueReader.getAllCurrentValuesFor(valueSource, mandatoryEntries));
		Map<Long, DatasheetEntryValue> userSpecifiedValueMap = DatasheetEntryValueUtils.toEntryIdMap(userSpecifiedValues);

		// Now, we can check all mandatory entries for valid values
		for (DatasheetEntry mandatoryEntry : mandatoryEntries) {
			DatasheetEntryValue userSpecifiedValue = userSpecifiedValueMap.get(mandatoryEntry.getId());

			// Fail if any mandatory entry is missing in the user specified values and the source values
			// is not set both
			if ((userSpecifiedValue == null && hasEmptySourceValue(sourceValueMap, mandatoryEntry))
					|| (userSpecifiedValue != null && userSpecifiedValue.isEmptyValue())) {

				// In table views it is allowed to leave mandatory entries empty as long as the table itself is empty
				if (!DatasheetUtil.isEmptyValueInEmptyTable(userSpecifiedValue,
						valueSource,
						mandatoryEntry.getLayoutEntryOf(valueSource.getLayout()),
						userSpecifiedValues,
						datasheetDAOHolder.getDatasheetLayoutEntryDAO(),
						valueReader)) {

					missingMandatoryEntries.add(mandatoryEntry);
				}
			}
		}

		return missingMandatoryEntries;
	}

	/**
	 * An entry with no stored value counts as empty.
	 */
	private static boolean hasEmptySourceValue(Map<Long, DatasheetEntryValue> allSourceValues, DatasheetEntry mandatoryEntry) {
		DatasheetEntryValue sourceValue = allSourceValues.get(mandatoryEntry.getId());
		return sourceValue == null || sourceValue.isEmptyValue();
	}

	private List<DatasheetEntry> getAllMandatoryEntries(RenrotixElement copySource) {
		List<DatasheetLayoutEntry> mandatoryLayoutEntries = datasheetDAOHolder.getDatasheetLayoutEntryDAO().findAllVisibleAndMandatoryByLayout(copySource.getLayout());
		return DatasheetLayoutEntryUtils.getEntries(mandatoryLayoutEntries);
	}

}
