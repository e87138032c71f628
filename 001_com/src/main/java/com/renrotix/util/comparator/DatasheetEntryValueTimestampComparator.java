/*
 * Orders datasheet entry values by ascending timestamp, breaking ties by entry id so values with
 * equal timestamps still get a fixed order.
 */
package com.renrotix.util.comparator;

import com.renrotix.datasheet.DatasheetEntryValue;

import java.util.Comparator;

public class DatasheetEntryValueTimestampComparator implements Comparator<DatasheetEntryValue> {

	@Override
	public int compare(DatasheetEntryValue valueA, DatasheetEntryValue valueB){
		
		int result = valueA.getTimestamp().compareTo(valueB.getTimestamp());
		
		if (result == 0) {
			return valueA.getEntryId().compareTo(valueB.getEntryId());
		}
		return result;
	}
}
