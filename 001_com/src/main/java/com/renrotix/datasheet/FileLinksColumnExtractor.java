/*
 * Returns the name of each column in EFileColumn.ALL that the entry does not list among its
 * file-link column names, in ALL's order. Stored names that match no column are ignored.
 */
package com.renrotix.datasheet;

import com.renrotix.model.EFileColumn;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.List;

public class FileLinksColumnExtractor {

    public static List<String> getInvisibleColumns(DatasheetEntry entry) {
        List<String> visibleColumns = entry.getFileLinksColumnNames();
        List<String> invisibleColumns = new ArrayList<>();

        for (EFileColumn column : EFileColumn.ALL) {
            if (!visibleColumns.contains(column.getName())) {
                invisibleColumns.add(column.getName());
            }
        }

        return invisibleColumns;
    }
}
