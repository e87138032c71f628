/*
 * Answers whether a datasheet entry is a child of any TABLE layout entry in its own datasheet. It
 * loads the child entry ids of all table layouts for a datasheet from the layout DAO once, then
 * caches them per datasheet id for the detector's lifetime.
 */
package com.renrotix.util;

import com.renrotix.dao.impl.datasheet.DatasheetLayoutEntryDAO;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableColumnDetector {

	private final DatasheetLayoutEntryDAO		datasheetLayoutEntryDAO;
	/**
	 * Keyed by datasheet id. A present key means that datasheet was already loaded, even if its
	 * set is empty, so it is not queried again.
	 */
	private final Map<Long, Set<Long>>	tableColumns	= new HashMap<>();

	public TableColumnDetector(DatasheetLayoutEntryDAO datasheetLayoutEntryDAO) {
		super();
		this.datasheetLayoutEntryDAO = datasheetLayoutEntryDAO;
	}

	public boolean isTableColumn(DatasheetEntry atlasEntry) {
		if (!tableColumns.containsKey(atlasEntry.getDatasheet().getId())) {
			detectTableColumns(atlasEntry.getDatasheet().getId());
		}

		return tableColumns.get(atlasEntry.getDatasheet().getId()).contains(atlasEntry.getId());
	}

	private void detectTableColumns(Long datasheetID) {
		List<DatasheetLayoutEntry> tables = datasheetLayoutEntryDAO.findAllByDatasheetAndEntryType(datasheetID, EDatasheetType.TABLE);
		List<Long> entryIDs = new ArrayList<>();

		for (DatasheetLayoutEntry table : tables) {
			for (DatasheetLayoutEntry tableChild : table.getChildren()) {
				entryIDs.add(tableChild.getEntry().getId());
			}
		}

		tableColumns.put(datasheetID, new HashSet<>(entryIDs));
	}

}
