/*
 * Extends the entry filter proxy with a value held as a string, whatever the value type says. Its
 * constructors mirror the base ones, by id or by entry.
 */
package com.renrotix.datasheet.proxy;

public class ViewValueFilterProxy extends ViewComparableEntryFilterProxy {
	private String value;

	/**
	 * Leaves value null and the entry settings at the base defaults.
	 */
	public ViewValueFilterProxy() {
	}

	public ViewValueFilterProxy(long entryId, int index, String comparator, String valueType, String value) {
		super(entryId, index, comparator, valueType);
		this.value = value;
	}

	public ViewValueFilterProxy(DatasheetEntryProxy entry, int index, String comparator, String valueType, String value) {
		super(entry, index, comparator, valueType);
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
