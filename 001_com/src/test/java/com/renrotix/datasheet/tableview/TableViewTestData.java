package com.renrotix.datasheet.tableview;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixObject;

/**
 * In-memory elements, entries and values for the table view tests.
 */
public final class TableViewTestData {

	private TableViewTestData() {
	}

	public static DatasheetEntry entry(long id, EDatasheetType type) {
		DatasheetEntry entry = new DatasheetEntry();
		entry.setId(id);
		entry.setTitle("entry" + id);
		entry.setRenrotixType(type);
		return entry;
	}

	public static RenrotixObject element(long id, String name) {
		RenrotixObject element = new RenrotixObject();
		element.setId(id);
		element.setName(name);
		element.setState(EState.ACTIVE);
		return element;
	}

	/**
	 * A VALID value stored as the given JSON, e.g. "{\"value\":3,\"unit\":\"\"}" or a date in epoch
	 * milliseconds.
	 */
	public static DatasheetEntryValue value(RenrotixObject element, DatasheetEntry entry, String json, long timestamp) {
		return new DatasheetEntryValue(element, entry, null, json, EntryValueState.VALID, timestamp, 1L, 1L);
	}
}
