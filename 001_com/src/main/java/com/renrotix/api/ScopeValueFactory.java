package com.renrotix.api;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Date;

/**
 * Generates scope values from a given entry value that may be used for a scope object.
 */
public class ScopeValueFactory extends SimpleScopeValueFactory {

	/**
	 * Time stamp used for the generated values.
	 */
	private Date timestamp;

	/**
	 * The timestamp is stored as given and attached to every layout, name and state value this
	 * factory creates.
	 */
	public ScopeValueFactory(Date timestamp) {
		this.timestamp = timestamp;
	}

	/** {@inheritDoc} */
	@Override
	public Object getLayoutValue(RenrotixElement element) {
		// Wraps the plain superclass value with state VALID, no id and the stored timestamp.
		return new ScopeValue(null, super.getLayoutValue(element), EntryValueState.VALID, false, timestamp);
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getElementValue(RenrotixElement element, String targetLabelType) {
		return new ScopeValue(null, super.getElementValue(element, targetLabelType), EntryValueState.VALID, false, timestamp);
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getStateValue(RenrotixElement element) {
		return new ScopeValue(null, super.getStateValue(element), EntryValueState.VALID, false, timestamp);
	}
	
	/** {@inheritDoc} */
	@Override
	public Object getEntryValue(DatasheetEntryValue entryValue, DatasheetEntry entry) {
		// Entry values bypass the superclass and the timestamp. ScopeValueTransformer builds the
		// value from the entry value itself.
		return ScopeValueTransformer.toScopeValue(entryValue, entry);
	}
}
