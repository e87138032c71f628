package com.renrotix.model.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.type.RenrotixDataType;

/**
 * Unified place of creating {@link DatasheetEntry} objects. They must be always provided with
 * id, title, type and datasheet
 * 
 */
public class DatasheetEntryFactory {

	public static DatasheetEntry createNewEntry(RenrotixDataType dataType, EDatasheetType entryType) {
		DatasheetEntry entry = new DatasheetEntry();
		// Id -1 marks the entry as not yet persisted; the title starts as an empty string, not
		// null.
		entry.setId(-1L);
		entry.setTitle("");
		entry.setRenrotixType(entryType);
		entry.setDatasheet(dataType.getDatasheet());
		return entry;
	}

}
