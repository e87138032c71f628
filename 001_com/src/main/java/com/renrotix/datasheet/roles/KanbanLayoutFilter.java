package com.renrotix.datasheet.roles;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;

/**
 * Layout filter for the Kanban board that allows editing only a single entry.
 */
public class KanbanLayoutFilter extends AbstractViewFilter {
	private DatasheetEntry editableEntry;

	public KanbanLayoutFilter(DatasheetEntry editableEntry) {
		this.editableEntry = editableEntry;
	}

	/**
	 * Only the entry with the same id is editable; layout and admin flag are ignored.
	 */
	@Override
	public boolean isEntryEditable(DatasheetLayout layout, DatasheetEntry entry, boolean isElementAdmin) {
		return entry.getId().equals(this.editableEntry.getId());
	}
}
