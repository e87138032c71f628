/*
 * Wraps a datasheet with hash-map indexes so values can be found by entry name or id without
 * scanning its lists. The constructor builds the indexes once from the datasheet's entries and
 * values. Entries flagged as table columns keep all their values as a list, while other entries
 * keep one value. Name lookups go from name to id, then from id to value or column, and throw
 * unless the caller asks to ignore misses.
 */
package com.renrotix.external.rest.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastScopeDatasheet {

    private ScopeDatasheet datasheet;
    private Map<String, Long> nameToEntryId;
    private Map<Long, ScopeValue> entryIdToValues;

    /**
     * Values of table-column entries, grouped per entry id in the order the datasheet lists them.
     */
    private Map<Long, List<ScopeValue>> entryIdToTableColumn;

    public FastScopeDatasheet(ScopeDatasheet datasheet) {
        this(datasheet, null);
    }

    /**
     * A name map from an earlier instance skips rebuilding; it is stored as given, not copied, so
     * both instances share it.
     */
    public FastScopeDatasheet(ScopeDatasheet datasheet, Map<String, Long> nameToEntryIdMap) {
        this.datasheet = datasheet;

        if (nameToEntryIdMap != null) {
            this.nameToEntryId = nameToEntryIdMap;
        } else {
            this.nameToEntryId = new HashMap<>();
            // With duplicate entry names, the later entry's id wins.
            for (ScopeEntry entry : datasheet.getEntries()) {
                nameToEntryId.put(entry.getName(), entry.getId());
            }
        }

        // Id-to-entry index used only to read each value's table-column flag, so every value's
        // entry id must belong to one of the datasheet's entries.
        Map<Long, ScopeEntry> entryMap = new HashMap<>();
        for (ScopeEntry entry : datasheet.getEntries()) {
            entryMap.put(entry.getId(), entry);
        }

        entryIdToValues = new HashMap<>();
        entryIdToTableColumn = new HashMap<>();
        for (ScopeValue value : datasheet.getValues()) {
            Long entryId = value.getEntryId();
            ScopeEntry entry = entryMap.get(entryId);
            // Column values accumulate, while for other entries a second value with the same id
            // replaces the first.
            if (entry.getIsTableColumn()) {
                List<ScopeValue> tableColumn = entryIdToTableColumn.computeIfAbsent(entryId, k -> new ArrayList<>());
                tableColumn.add(value);
            } else {
                entryIdToValues.put(entryId, value);
            }
        }
    }

    public Long findEntryIdByName(String name) {
        return nameToEntryId.get(name);
    }

    public Map<String, Long> getNameToEntryIdMap() {
        return nameToEntryId;
    }

    public ScopeValue findValueByEntryId(Long entryId) {
        return entryIdToValues.get(entryId);
    }

    public ScopeValue findValueByEntryName(String entryName) {
        return findValueByEntryName(entryName, false);
    }

    /**
     * Returns null only when ignoreMissing is true; a table-column entry counts as missing here
     * because its values live only in the column index.
     */
    public ScopeValue findValueByEntryName(String entryName, Boolean ignoreMissing) {
        Long entryId = findEntryIdByName(entryName);
        ScopeValue value = null;
        if (entryId != null) {
            value = findValueByEntryId(entryId);
        }
        if (value == null && !ignoreMissing) {
            throw  new IllegalArgumentException("Unable to find entry " + entryName);
        }
        return value;
    }

    public List<ScopeValue> findTableColumnByEntryId(Long entryId) {
        return entryIdToTableColumn.get(entryId);
    }

    public List<ScopeValue> findTableColumnByEntryName(String entryName) {
        return findTableColumnByEntryName(entryName, false);
    }

    /**
     * Three misses are told apart: unknown name, an entry holding a single value instead of a
     * column, and an entry with no value; with ignoreMissing each yields a new empty list instead.
     */
    public List<ScopeValue> findTableColumnByEntryName(String entryName, Boolean ignoreMissing) {
        Long entryId = findEntryIdByName(entryName);
        if (entryId == null) {
            if (ignoreMissing) {
                return new ArrayList<>();
            } else {
                throw  new IllegalArgumentException("Unable to find the ID of entry " + entryName + "; current entry map: " + nameToEntryId.toString());
            }
        } else {
            List<ScopeValue> value = findTableColumnByEntryId(entryId);
            if (value == null) {
                if (ignoreMissing) {
                    return new ArrayList<>();
                } else if (findValueByEntryId(entryId) != null) {
                    // we are asking for a table, found a value: unable... throw an exception
                    throw new IllegalArgumentException("Asked for a table column but only found a simple value with name " + entryName);
                } else {
                    throw  new IllegalArgumentException("Unable to find a value for entry " + entryName);
                }
            }
            return value;
        }
    }

    /**
     * Returns the wrapped datasheet's own list, holding both single and column values.
     */
    public List<ScopeValue> getValues() {
        return this.datasheet.getValues();
    }

    public Date getVersion() {
        return this.datasheet.getVersion();
    }

    public Long getElementId() {
        return this.datasheet.getElementId();
    }

    public Long getAuthorId() {
        return this.datasheet.getAuthorId();
    }

    public ScopeType getType() {
        return this.datasheet.getType();
    }
}
