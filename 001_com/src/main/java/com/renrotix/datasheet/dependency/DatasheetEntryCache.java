/*
 * Wraps a DatasheetEntryDAO with a per-instance HashMap, so repeated get calls for the same id
 * reuse the first loaded entry. The map is never cleared and grows for the life of the cache.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.impl.datasheet.DatasheetEntryDAO;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple cache for datasheet entries, so each entry is loaded from the DAO only once.
 */
public class DatasheetEntryCache {

    private DatasheetEntryDAO datasheetEntryDAO;
    private Map<Long, DatasheetEntry> cache;

    public DatasheetEntryCache(DatasheetEntryDAO datasheetEntryDAO) {
        this.datasheetEntryDAO = datasheetEntryDAO;
        this.cache = new HashMap<Long, DatasheetEntry>();
    }

    public DatasheetEntry get(Long entryId) {
        DatasheetEntry entry = cache.get(entryId);
        // A null from the DAO is stored but still reads as a miss, so that id is queried again on
        // the next call.
        if(entry == null) {
            entry = datasheetEntryDAO.get(entryId);
            cache.put(entryId, entry);
        }

        return entry;
    }
}
