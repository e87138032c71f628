/*
 * Orders datasheet entry values by title using the shared natural-order comparator, with entry id
 * as the tie-breaker, so values tie only when their entry ids are equal.
 */
package com.renrotix.util.comparator;

import com.renrotix.datasheet.DatasheetEntryValue;

import java.util.Comparator;

public class DatasheetEntryValueTitleComparator implements Comparator<DatasheetEntryValue> {

	private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

	private static final DatasheetEntryValueTitleComparator instance = new DatasheetEntryValueTitleComparator();

	@Override
	public int compare(DatasheetEntryValue valueA, DatasheetEntryValue valueB) {

		// Null or empty titles come after every non-empty title, because the natural comparator
		// ranks empty strings last.
		int result = naturalSortComparator.compare(valueA.getTitle(), valueB.getTitle());

		if (result == 0) {
			return valueA.getEntryId().compareTo(valueB.getEntryId());
		}
		return result;
	}

	public static DatasheetEntryValueTitleComparator getInstance() {
		return instance;
	}
}
