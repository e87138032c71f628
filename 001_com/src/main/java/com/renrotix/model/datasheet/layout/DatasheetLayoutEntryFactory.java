/*
 * Creates an unsaved layout entry, marked with id -1, wrapping the given datasheet entry.
 */
package com.renrotix.model.datasheet.layout;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * Unified place of creating {@link DatasheetLayoutEntry} objects.
 */
public class DatasheetLayoutEntryFactory {

	public static DatasheetLayoutEntry createNewLayoutEntry(DatasheetEntry entry) {
		DatasheetLayoutEntry layoutEntry = new DatasheetLayoutEntry();
		layoutEntry.setId(-1L);
		layoutEntry.setEntry(entry);
		// Editability follows the entry's type: types in TYPES_LOCKED_BY_DEFAULT start
		// non-editable, all others editable.
		layoutEntry.setEditable(!EDatasheetType.TYPES_LOCKED_BY_DEFAULT.contains(entry.getRenrotixType()));
		return layoutEntry;
	}

}
