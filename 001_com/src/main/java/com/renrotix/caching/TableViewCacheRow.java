/*
 * One cached table view row: an element id, its values, and two volatile flags, so writes from one
 * thread are visible to readers on other threads.
 */
package com.renrotix.caching;

import com.renrotix.datasheet.DatasheetEntryValue;

import java.util.List;

public final class TableViewCacheRow {
	private final long elementId;
	private final List<DatasheetEntryValue> values;
	private volatile boolean valuesDirty = false;
	private volatile boolean isNew = false;


	TableViewCacheRow(long elementId, List<DatasheetEntryValue> values) {
		this.elementId = elementId;
		this.values = values;
	}


	/**
	 * A new row has null values and isNew set, so callers must check isNew before reading
	 * getValues.
	 */
	public static TableViewCacheRow createNew(long elementId) {
		TableViewCacheRow row = new TableViewCacheRow(elementId, null);
		row.setNew(true);

		return row;
	}


	public long getElementId() {
		return elementId;
	}


	public List<DatasheetEntryValue> getValues() {
		return values;
	}


	public boolean isValuesDirty() {
		return valuesDirty;
	}


	public boolean isNew() {
		return isNew;
	}


	public void setValuesDirty(boolean valuesDirty) {
		this.valuesDirty = valuesDirty;
	}


	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
