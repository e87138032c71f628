/*
 * Collects pending value writes for sheet filling as positional parameter arrays in three lists:
 * inserts, updates and current-version updates. Every add method first records its element and
 * entry pair in a per-element set, so hasPendingChangesFor can tell whether a pair already has a
 * queued write. The lists are handed out as they are through the getters, and clear resets the
 * lists and the pair tracking together; PerSessionCache owns one instance and clears it in
 * clearCache.
 */
package com.renrotix.caching;

import com.renrotix.datasheet.DatasheetEntryValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SheetFillingBuffer {

    private List<Object[]> insertList;

    private List<Object[]> updateCurrentVersionList;

    private List<Object[]> updateList;

    /**
     * Element id to the ids of entries touched by any add call; entries are only removed by clear,
     * so a pair stays pending until then.
     */
    private Map<Long, Set<Long>> changedEntriesPerElement;

    /**
     * Package-private, so instances are created only inside com.renrotix.caching, as PerSessionCache
     * does.
     */
    SheetFillingBuffer() {
        insertList = new ArrayList<>();
        updateCurrentVersionList = new ArrayList<>();
        updateList = new ArrayList<>();
        changedEntriesPerElement = new HashMap<>();
    }

    public void addToInsertList(Long elementId, Long entryId, DatasheetEntryValue datasheetEntryValue) {
        entryChanged(elementId, entryId);

        // Positional row with the entry id first and the element id sixth, unlike the update row;
        // consumers of getInsertList read by index, so reordering these fields breaks them.
        Object[] values = {entryId, datasheetEntryValue.convertEvaluatedValueToJsonString(), datasheetEntryValue.getFormula(), datasheetEntryValue.getTimestamp(), datasheetEntryValue.getState().getCode(),
                elementId, datasheetEntryValue.getAuthorId(), datasheetEntryValue.getLayoutId() };
        insertList.add(values);
    }

    public void addToUpdateCurrentVersionList(Long elementId, Long entryId) {
        entryChanged(elementId, entryId);

        Object[] values = { elementId, entryId };
        updateCurrentVersionList.add(values);
    }

    public void addToUpdateList(Long elementId, Long entryId, DatasheetEntryValue datasheetEntryValue) {
        entryChanged(elementId, entryId);

        // Here the six value fields come first and the element id and entry id come last.
        Object[] values = { datasheetEntryValue.convertEvaluatedValueToJsonString(), datasheetEntryValue.getFormula(), datasheetEntryValue.getTimestamp(), datasheetEntryValue.getState().getCode(),
                datasheetEntryValue.getAuthorId(), datasheetEntryValue.getLayoutId(), elementId, entryId };
        updateList.add(values);
    }

    public boolean isInsertListEmpty() {
        return insertList.isEmpty();
    }

    public boolean isUpdateCurrentVersionListEmpty() {
        return updateCurrentVersionList.isEmpty();
    }

    /**
     * Example: after addToUpdateCurrentVersionList(7, 3), the pair (7, 3) gives true and (7, 4)
     * gives false; an element never touched also gives false.
     */
    public boolean hasPendingChangesFor(Long elementId, Long entryId) {
        Set<Long> changedEntries = changedEntriesPerElement.get(elementId);
        return changedEntries != null && changedEntries.contains(entryId);
    }

    public boolean isUpdateListEmpty() {
        return updateList.isEmpty();
    }

    /**
     * Returns the live list itself, so clear also empties a list a caller still holds.
     */
    public List<Object[]> getInsertList() {
        return insertList;
    }

    public List<Object[]> getUpdateCurrentVersionList() {
        return updateCurrentVersionList;
    }

    public List<Object[]> getUpdateList() {
        return updateList;
    }

    public void clear() {
        insertList.clear();
        updateCurrentVersionList.clear();
        updateList.clear();
        changedEntriesPerElement.clear();
    }

    /**
     * marks that there is something that has to be written into @param entryId for @param elementId
     * @param elementId
     * @param entryId
     */
    private void entryChanged(Long elementId, Long entryId) {
        Set<Long> changedEntries = changedEntriesPerElement.get(elementId);

        if (changedEntries == null) {
            changedEntries = new HashSet<>();
            changedEntriesPerElement.put(elementId, changedEntries);
        }
        changedEntries.add(entryId);
    }
}
