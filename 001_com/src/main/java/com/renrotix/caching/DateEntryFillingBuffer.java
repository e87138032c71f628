/*
 * Collects parameter rows for batched insertion and updating of date values, to be read back
 * through the getters and then cleared. Each add call also records the entry ID under its
 * datasheet ID in a shared map, which clear empties together with both row lists.
 */
package com.renrotix.caching;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gather all the database operations needed to insert and update DateEntry-objects.
 * Insert entries: [0]DatasheetID, [1]EntryID, [2]new DateValue
 * Update entries: [0]new DateValue, [1]DatasheetID, [2]EntryID
 *
 */
public class DateEntryFillingBuffer {

    private List<Object[]> insertList;
    private List<Object[]> updateList;

    /**
     * Sets collapse repeats: adding entry 7 twice under datasheet 3 stores {3: {7}} while two rows
     * are queued.
     */
    private Map<Long, Set<Long>> changedEntriesPerElement;

    /**
     * The constructor is package-private, so instances can only be created within
     * com.renrotix.caching.
     */
    DateEntryFillingBuffer() {
        insertList = new ArrayList<>();
        updateList = new ArrayList<>();
        changedEntriesPerElement = new HashMap<>();
    }

    public void addToInsertList(Long datasheetId, Long entryId, Date newValue) {
        entryChanged(datasheetId, entryId);
        Object[] values = new Object[] { datasheetId,
                entryId,
                newValue
        };
        insertList.add(values);
    }

    public void addToUpdateList(Long datasheetId, Long entryId, Date newValue) {
        entryChanged(datasheetId, entryId);
        // The value goes first here, unlike insert rows, so consumers must bind columns in this
        // order.
        Object[] values = new Object[] { newValue,
                datasheetId,
                entryId
        };
        updateList.add(values);
    }

    public boolean isInsertListEmpty() {
        return insertList.isEmpty();
    }

    public boolean isUpdateListEmpty() {
        return updateList.isEmpty();
    }

    /**
     * Returns the live list, not a copy, so a later clear also empties a list already handed out.
     */
    public List<Object[]> getInsertList() {
        return insertList;
    }

    public List<Object[]> getUpdateList() {
        return updateList;
    }

    public void clear() {
        insertList.clear();
        updateList.clear();
        changedEntriesPerElement.clear();
    }

    /**
     * Creates the set lazily on the first change for a datasheet.
     */
    private void entryChanged(Long datasheetId, Long entryId) {
        Set<Long> changedEntries = changedEntriesPerElement.get(datasheetId);
        if (changedEntries == null) {
            changedEntries = new HashSet<>();
            changedEntriesPerElement.put(datasheetId, changedEntries);
        }

        changedEntries.add(entryId);
    }
}
