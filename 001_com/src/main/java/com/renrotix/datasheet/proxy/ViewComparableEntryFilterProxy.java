/*
 * Adds to a comparable filter proxy the datasheet entry it applies to, kept both as an object and
 * as a server id, plus an optional index. The entry-based constructor derives the id from the
 * entry. The id-based one leaves the entry null until setEntry is called.
 */
package com.renrotix.datasheet.proxy;

public class ViewComparableEntryFilterProxy extends ViewComparableFilterProxy {
	/**
	 * Marks an unset index. hasIndex treats any negative value as unset, not only this one.
	 */
	public static final int INVALID_INDEX = -1;

	private DatasheetEntryProxy entry = null;
	private long entryId = -1;
	private int index = INVALID_INDEX;

	public ViewComparableEntryFilterProxy() {
		// Leaves comparator and value type null, the id at -1 and the index unset.
		super(null, null);
	}

	public ViewComparableEntryFilterProxy(long entryId, int index, String comparator, String valueType) {
		super(comparator, valueType);
		this.entryId = entryId;
		this.index = index;
	}

	public ViewComparableEntryFilterProxy(DatasheetEntryProxy entry, int index, String comparator, String valueType) {
		// Unboxes the entry's server id, so a null entry or a null server id throws
		// NullPointerException before anything is stored.
		this(entry.getServerId().longValue(), index, comparator, valueType);
		this.entry = entry;
	}

	public boolean hasIndex() {
		return this.index >= 0;
	}

	public DatasheetEntryProxy getEntry() {
		return this.entry;
	}

	public void setEntry(DatasheetEntryProxy entry) {
		this.entry = entry;
	}

	public long getEntryId() {
		return this.entryId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}

	public int getIndex() {
		return this.index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
