/*
 * Single-method callback that returns the entry values belonging to one layout entry.
 */
package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.List;

public interface ValueFetcher {
	List<DatasheetEntryValue> getEntryValues(DatasheetLayoutEntry entry);
}
