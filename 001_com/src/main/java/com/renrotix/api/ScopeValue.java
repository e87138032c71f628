package com.renrotix.api;

import com.renrotix.datasheet.EntryValueState;

import java.util.Date;

/**
 * One value handed out by the public API: the entry id (null for the layout, name and state
 * columns), the value in client form, its state, whether it is computed by a formula, and the time
 * it was written or printed.
 */
public class ScopeValue {

	private final Long entryId;
	private final Object value;
	private final EntryValueState state;
	private final boolean isFormula;
	private final Date timestamp;

	public ScopeValue(Long entryId, Object value, EntryValueState state, boolean isFormula, Date timestamp) {
		this.entryId = entryId;
		this.value = value;
		this.state = state;
		this.isFormula = isFormula;
		this.timestamp = timestamp;
	}

	public Long getEntryId() {
		return entryId;
	}

	public Object getValue() {
		return value;
	}

	public EntryValueState getState() {
		return state;
	}

	public boolean getIsFormula() {
		return isFormula;
	}

	public Date getTimestamp() {
		return timestamp;
	}
}
