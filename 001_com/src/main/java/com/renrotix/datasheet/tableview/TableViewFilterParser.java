package com.renrotix.datasheet.tableview;

import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * Base of the parsers that turn the filter input of a table view column into view filters on the
 * column's entry.
 */
public abstract class TableViewFilterParser {

    private final DatasheetEntry entry;
    private final NameCache nameCache;

    protected TableViewFilterParser(DatasheetEntry entry, NameCache nameCache) {
        this.entry = entry;
        this.nameCache = nameCache;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    public NameCache getNameCache() {
        return nameCache;
    }
}
