/*
 * Extends the entry filter proxy with a second, right-hand entry, kept as an object and as a
 * server id like the first one.
 */
package com.renrotix.datasheet.proxy;

public class ViewRowFilterProxy extends ViewComparableEntryFilterProxy {
	private DatasheetEntryProxy rightEntry = null;
	/**
	 * Stays -1 until set. The id-based constructor never fills rightEntry, so only the id is known
	 * there.
	 */
	private long rightEntryId = -1;

	/**
	 * Implicitly runs the base no-argument constructor, so both ids stay -1 and the comparator and
	 * value type stay null.
	 */
	public ViewRowFilterProxy() {
	}

	public ViewRowFilterProxy(long entryId, int index, String comparator, String valueType, long rightEntryId) {
		super(entryId, index, comparator, valueType);
		this.rightEntryId = rightEntryId;
	}

	public ViewRowFilterProxy(DatasheetEntryProxy entry, int index, String comparator, String valueType, DatasheetEntryProxy rightEntry) {
		super(entry, index, comparator, valueType);

		this.rightEntry = rightEntry;
		// Unboxes the server id into the long field, so a null server id throws
		// NullPointerException.
		this.rightEntryId = rightEntry.getServerId();
	}

	public DatasheetEntryProxy getRightEntry() {
		return this.rightEntry;
	}

	public void setRightEntry(DatasheetEntryProxy rightEntry) {
		this.rightEntry = rightEntry;
	}

	public long getRightEntryId() {
		return this.rightEntryId;
	}

	public void setRightEntryId(long rightEntryId) {
		this.rightEntryId = rightEntryId;
	}
}
