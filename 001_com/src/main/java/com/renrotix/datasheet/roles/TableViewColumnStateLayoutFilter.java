/*
 * Decides whether an entry is editable only from the column definitions of a table view: an entry
 * is editable when the column showing it has the EDITABLE state. The layout and the admin flag are
 * not consulted, so admin rights give no extra editability here.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.datasheet.tableview.ETableViewColumnState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.List;

/**
 * This filter takes the TableViewColumnState into account when checking the editability of an entry:
 * only entries whose column is editable are editable.
 */
public class TableViewColumnStateLayoutFilter extends AbstractViewFilter {

    private List<TableViewColumnDefinition> tableViewColumns;

    public TableViewColumnStateLayoutFilter(List<TableViewColumnDefinition> tableViewColumns) {
        this.tableViewColumns = tableViewColumns;
    }

    @Override
    public boolean isEntryEditable(DatasheetLayout layout, DatasheetEntry entry, boolean isElementAdmin) {
        // Columns are matched by entry id and the first match decides; columns without an entry
        // are skipped, and an entry shown by no column is not editable.
        for (TableViewColumnDefinition column : tableViewColumns) {
            DatasheetEntry columnEntry = column.getEntry();
            if (columnEntry != null && columnEntry.getId().equals(entry.getId())) {
                return column.getColumnState() == ETableViewColumnState.EDITABLE;
            }
        }
        return false;
    }
}
