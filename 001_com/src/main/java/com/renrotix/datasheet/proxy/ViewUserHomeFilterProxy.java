package com.renrotix.datasheet.proxy;

/**
 * Compares an element-links entry with the current user's home node ("my node"). It has no index
 * and no value; the value is the user at evaluation time.
 */
public class ViewUserHomeFilterProxy extends ViewComparableEntryFilterProxy {

	public ViewUserHomeFilterProxy(long entryId, String comparator) {
		super(entryId, INVALID_INDEX, comparator, null);
	}
}
