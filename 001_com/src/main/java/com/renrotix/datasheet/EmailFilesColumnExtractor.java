/*
 * Maps the entry's stored email column names to EEmailColumn values and derives the columns from
 * EEmailColumn.ALL that are not among them. Both lists are built on the first call and cached in
 * fields, so later changes to the entry are not reflected. getInvisibleColumns relies on
 * getVisibleColumns.
 */
package com.renrotix.datasheet;

import com.renrotix.model.EEmailColumn;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.List;

public class EmailFilesColumnExtractor {

    private final DatasheetEntry entry;

    private List<EEmailColumn> visibleColumns;

    private List<EEmailColumn> invisibleColumns;

    public EmailFilesColumnExtractor(DatasheetEntry entry) {
        this.entry = entry;
    }

    public List<EEmailColumn> getVisibleColumns() {
        if (visibleColumns == null) {
            visibleColumns = new ArrayList<>();
            for (String visibleColumn : entry.getEmailColumns()) {
                // Each stored name maps to one element, so a name stored twice appears twice here.
                visibleColumns.add(EEmailColumn.findByName(visibleColumn));
            }
        }
        return visibleColumns;
    }

    public List<EEmailColumn> getInvisibleColumns() {
        if (invisibleColumns == null) {
            invisibleColumns = new ArrayList<>();

            List<EEmailColumn> visibleColumns = getVisibleColumns();
            // The result keeps the order of EEmailColumn.ALL.
            for (EEmailColumn column : EEmailColumn.ALL) {
                if (!visibleColumns.contains(column)) {
                    invisibleColumns.add(column);
                }
            }
        }

        return invisibleColumns;
    }
}
