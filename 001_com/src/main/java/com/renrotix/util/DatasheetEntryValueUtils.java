/*
 * Converts collections of datasheet entry values into lookup maps keyed by entry id, element id or
 * element, extracts ids, entries, titles and raw or evaluated values, filters by state, type or
 * author, and picks timestamps or the value current at a given time. Every method is static and
 * keeps no state. The only methods that change their arguments are the checkIfMissingEntryValues
 * overloads, which compare entry counts and then append default values to the caller's lists
 * through addMissingEntryValues. Many methods return a new empty collection on null input, but
 * getValues, getEvaluatedValues, getDebugOutput, the timestamp methods, findAllValid and
 * findAllWithAuthor iterate without a null check.
 */
package com.renrotix.util;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utils for handling lists of DatasheetEntryValue.
 */
public class DatasheetEntryValueUtils {

    /**
     * Keys each value by its entry id, and a later value with the same entry id replaces an
     * earlier one. For values with entry ids 1, 2, 1 the map holds two keys, and key 1 maps to the
     * third value; toEntryIdMapWithHistory keeps all of them instead.
     */
    public static Map<Long, DatasheetEntryValue> toEntryIdMap(Collection<DatasheetEntryValue> values) {
        Map<Long, DatasheetEntryValue> valueMap;
        if (values == null) {
            valueMap = new HashMap<>();
        } else {
            valueMap = new HashMap<>(values.size());
            for (DatasheetEntryValue value : values) {
                valueMap.put(value.getEntry().getId(), value);
            }
        }
        return valueMap;
    }

    /**
     * Keeps every value per entry id in iteration order rather than only the last one, so entry
     * ids 1, 2, 1 give key 1 a two-element list.
     */
    public static Map<Long, List<DatasheetEntryValue>> toEntryIdMapWithHistory(Collection<DatasheetEntryValue> allValues) {
        if (allValues == null) {
            return new HashMap<>();
        }
        Map<Long, List<DatasheetEntryValue>> valueMap = new HashMap<>(allValues.size());
        for (DatasheetEntryValue value : allValues) {
            Long entryId = value.getEntry().getId();
            valueMap.computeIfAbsent(entryId, k -> new ArrayList<>()).add(value);
        }
        return valueMap;
    }

    /**
     * Keys values the same way as toEntryIdMap, but the LinkedHashMap keeps keys in the order each
     * entry id first appeared; a later duplicate replaces the value without moving its key.
     */
    public static Map<Long, DatasheetEntryValue> toOrderedEntryIdMap(Collection<DatasheetEntryValue> values) {
        Map<Long, DatasheetEntryValue> valueMap;
        if (values == null) {
            valueMap = new LinkedHashMap<>();
        } else {
            valueMap = new LinkedHashMap<>(values.size());
            for (DatasheetEntryValue value : values) {
                valueMap.put(value.getEntry().getId(), value);
            }
        }
        return valueMap;
    }

    /**
     * Keys by element id and keeps only the last value seen per element, so when an element has
     * several entries just one of its values survives.
     */
    public static Map<Long, DatasheetEntryValue> toElementIdSingleEntryMap(Collection<DatasheetEntryValue> values) {
        Map<Long, DatasheetEntryValue> map;
        if (values == null) {
            map = new HashMap<>();
        } else {
            map = new HashMap<>();
            for (DatasheetEntryValue value : values) {
                map.put(value.getElement().getId(), value);
            }
        }
        return map;
    }

    /**
     * Pre-creates an empty list sized to numEntries for every element id, so elements without
     * values still appear with an empty list. Each value is then appended to the list of its
     * element id, which requires every value's element id to be among elements.
     */
    public static Map<Long, List<DatasheetEntryValue>> toElementIdMap(Collection<RenrotixElement> elements, int numEntries, Collection<DatasheetEntryValue> values) {
        Map<Long, List<DatasheetEntryValue>> map = new HashMap<>();
        if (elements == null || elements.isEmpty()) {
            return map;
        }
        for (RenrotixElement element : elements) {
            map.put(element.getId(), new ArrayList<>(numEntries));
        }
        if (values == null || values.isEmpty()) {
            return map;
        }
        for (DatasheetEntryValue value : values) {
            map.get(value.getElement().getId()).add(value);
        }
        return map;
    }

    /**
     * Groups values by the element object itself, so two values land in the same list only when
     * their elements are equal under RenrotixElement's equals and hashCode.
     */
    public static Map<RenrotixElement, List<DatasheetEntryValue>> toElementMap(Collection<DatasheetEntryValue> values) {
        // Only elements that have at least one value get a key, unlike the three-argument
        // overload, which pre-creates a list for every given element.
        Map<RenrotixElement, List<DatasheetEntryValue>> map = new HashMap<>();
        if (values == null) {
            return map;
        }
        for (DatasheetEntryValue value : values) {
            map.computeIfAbsent(value.getElement(), k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    /**
     * Works like toElementIdMap but is keyed by the element object, so lookups rely on
     * RenrotixElement equals and hashCode; each value's element must equal one of the given
     * elements.
     */
    public static Map<RenrotixElement, List<DatasheetEntryValue>> toElementMap(Collection<RenrotixElement> elements, int numEntries, Collection<DatasheetEntryValue> values) {
        Map<RenrotixElement, List<DatasheetEntryValue>> map = new HashMap<>();
        if (elements == null || elements.isEmpty()) {
            return map;
        }
        for (RenrotixElement element : elements) {
            map.put(element, new ArrayList<>(numEntries));
        }
        if (values == null || values.isEmpty()) {
            return map;
        }
        for (DatasheetEntryValue value : values) {
            map.get(value.getElement()).add(value);
        }
        return map;
    }

    /**
     * Returns an empty map if either input is null or empty, so an empty allowedEntryIds keeps
     * nothing; otherwise the last value per allowed entry id wins.
     */
    public static Map<Long, DatasheetEntryValue> toMapFilteredByEntries(Collection<DatasheetEntryValue> values,
                                                                        Set<Long> allowedEntryIds) {
        Map<Long, DatasheetEntryValue> valueMap = new HashMap<>();
        if (values == null || values.isEmpty() || allowedEntryIds == null || allowedEntryIds.isEmpty()) {
            return valueMap;
        }
        for (DatasheetEntryValue value : values) {
            Long entryId = value.getEntry().getId();
            if (allowedEntryIds.contains(entryId)) {
                valueMap.put(entryId, value);
            }
        }
        return valueMap;
    }

    /**
     * Compares the entry's type by identity, so a null type selects the values whose entry has a
     * null type.
     */
    public static List<DatasheetEntryValue> filterByType(Collection<DatasheetEntryValue> values, EDatasheetType type) {
        List<DatasheetEntryValue> filtered = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return filtered;
        }
        for (DatasheetEntryValue value : values) {
            if (value.getEntry().getRenrotixType() == type) {
                filtered.add(value);
            }
        }
        return filtered;
    }

    /**
     * Yields one id per value in iteration order and keeps duplicates; getEntryIdSet drops them.
     */
    public static List<Long> getEntryIds(Collection<DatasheetEntryValue> values) {
        if (values == null || values.isEmpty()) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            ids.add(value.getEntry().getId());
        }
        return ids;
    }

    public static Set<Long> getEntryIdSet(Collection<DatasheetEntryValue> values) {
        if (values == null || values.isEmpty()) {
            return new HashSet<>();
        }
        Set<Long> ids = new HashSet<>(values.size());
        for (DatasheetEntryValue value : values) {
            ids.add(value.getEntry().getId());
        }
        return ids;
    }

    /**
     * The set collapses repeats, so each author id appears once however many values that author
     * has.
     */
    public static Set<Long> getAuthorIdSet(Collection<DatasheetEntryValue> values) {
        if (values == null) {
            return new HashSet<>();
        }
        Set<Long> ids = new HashSet<>(values.size());
        for (DatasheetEntryValue value : values) {
            ids.add(value.getAuthorId());
        }
        return ids;
    }

    /**
     * Null values in the collection are skipped, so the result can be shorter than the input;
     * repeated entries are kept.
     */
    public static List<DatasheetEntry> getEntries(Collection<DatasheetEntryValue> values) {
        if (values == null) {
            return new ArrayList<>();
        }
        List<DatasheetEntry> entries = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            if (value != null) {
                entries.add(value.getEntry());
            }
        }
        return entries;
    }

    /**
     * Yields one title per value in iteration order, null titles included.
     */
    public static List<String> getTitles(Collection<DatasheetEntryValue> values) {
        if (values == null) {
            return new ArrayList<>();
        }
        List<String> titles = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            titles.add(value.getTitle());
        }
        return titles;
    }

    /**
     * values must not be null; the result is pre-sized to the input and keeps its order.
     */
    public static List<String> getValues(Collection<DatasheetEntryValue> values) {
        List<String> result = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            result.add(value.getValue());
        }
        return result;
    }

    public static List<Object> getEvaluatedValues(Collection<DatasheetEntryValue> values) {
        List<Object> result = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            result.add(value.getEvaluatedValue());
        }
        return result;
    }

    /**
     * Builds one "debugName=value" string per value; an entry with debug name w and value 5 gives
     * "w=5".
     */
    public static List<String> getDebugOutput(Collection<DatasheetEntryValue> values) {
        List<String> result = new ArrayList<>(values.size());
        for (DatasheetEntryValue value : values) {
            result.add(value.getEntry().getDebugName() + "=" + value.getValue());
        }
        return result;
    }


    /**
     * Returns the latest timestamp, or null for an empty collection; because after is strict, a
     * tie keeps the first timestamp seen.
     */
    public static Date getMaxTimestamp(Collection<DatasheetEntryValue> values) {
        Date max = null;
        for (DatasheetEntryValue value : values) {
            if (max == null || value.getTimestamp().after(max)) {
                max = value.getTimestamp();
            }
        }
        return max;
    }

    /**
     * Skips NOT_SET values before taking the maximum, so it returns null when every value is
     * NOT_SET.
     */
    public static Date getMaxTimestampIgnoringNotSet(Collection<DatasheetEntryValue> values) {
        Date max = null;
        for (DatasheetEntryValue value : values) {
            if (value.getState() == EntryValueState.NOT_SET) {
                continue;
            }
            if (max == null || value.getTimestamp().after(max)) {
                max = value.getTimestamp();
            }
        }
        return max;
    }

    /**
     * Picks the value current at timestamp by skipping NOT_SET values and any value strictly newer
     * than timestamp, then keeping the latest remaining one. With set values at times 10, 20 and
     * 30 and timestamp 25, 30 is skipped and 20 wins; a value at exactly 25 would qualify. Returns
     * null if no value qualifies.
     */
    public static DatasheetEntryValue getValueByTimestamp(Collection<DatasheetEntryValue> values, Date timestamp) {
        Date max = null;
        DatasheetEntryValue maxValue = null;
        for (DatasheetEntryValue value : values) {
            if (value.getState() == EntryValueState.NOT_SET) {
                continue;
            }
            if (value.getTimestamp().after(timestamp)) {
                continue; // filter out values which are newer
            }
            if (max == null || value.getTimestamp().after(max)) {
                max = value.getTimestamp();
                maxValue = value;
            }
        }
        return maxValue;
    }

    /**
     * Returns the first value whose entry id equals entryId and ignores later matches; values
     * without an entry are skipped, and equals is called on the entry's id, so that id is expected
     * to be non-null.
     */
    public static DatasheetEntryValue findByEntryId(Collection<DatasheetEntryValue> values, Long entryId) {
        if (values == null) {
            return null;
        }
        for (DatasheetEntryValue value : values) {
            DatasheetEntry entry = value.getEntry();
            if (entry != null && entry.getId().equals(entryId)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Runs the same first-match search as findByEntryId, but compares entry titles with
     * case-sensitive equals.
     */
    public static DatasheetEntryValue findByEntryTitle(Collection<DatasheetEntryValue> values, String title) {
        if (values == null) {
            return null;
        }
        for (DatasheetEntryValue value : values) {
            DatasheetEntry entry = value.getEntry();
            if (entry != null && entry.getTitle().equals(title)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Collects every matching value in order, such as several timestamped values of one entry, and
     * returns an empty list on null or empty input.
     */
    public static List<DatasheetEntryValue> findAllByEntryId(Collection<DatasheetEntryValue> values, Long entryId) {
        if (values == null || values.isEmpty()) {
            return new ArrayList<>();
        }
        List<DatasheetEntryValue> result = new ArrayList<>();
        for (DatasheetEntryValue value : values) {
            DatasheetEntry entry = value.getEntry();
            if (entry != null && entry.getId().equals(entryId)) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Unlike findAllByEntryId, returns null rather than an empty list when values or entryIds is
     * null or empty, so callers must check for null. contains is linear when entryIds is a List,
     * so a Set suits large inputs.
     */
    public static List<DatasheetEntryValue> findAllByEntryIds(Collection<DatasheetEntryValue> values, Collection<Long> entryIds) {
        if (values == null || values.isEmpty() || entryIds == null || entryIds.isEmpty()) {
            return null;
        }
        List<DatasheetEntryValue> result = new ArrayList<>();
        for (DatasheetEntryValue value : values) {
            DatasheetEntry entry = value.getEntry();
            if (entry != null && entryIds.contains(entry.getId())) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * This method checks and fills in values if they are missing.
     */
    public static void checkIfMissingEntryValues(Collection<RenrotixElement> elements, Collection<DatasheetEntry> entries, Map<Long, List<DatasheetEntryValue>> elementToValues, Date version) {
        // computeIfAbsent also stores an empty list for any element missing from the map, so
        // afterwards elementToValues has a key for every element id.
        for (RenrotixElement element : elements) {
            List<DatasheetEntryValue> values = elementToValues.computeIfAbsent(element.getId(), k -> new ArrayList<>(entries.size()));
            // Equal sizes are taken to mean the list is complete, so a list with as many values as
            // entries but a repeated or foreign entry id is left unchanged.
            if (entries.size() == values.size()) {
                continue;
            }
            Set<Long> valueEntryIds = getEntryIdSet(values);
            addMissingEntryValues(element, entries, valueEntryIds, values, version);
        }
    }

    /**
     * This overload is keyed by the element object and passes a null version to the default values
     * it creates.
     */
    public static void checkIfMissingEntryValues(Collection<RenrotixElement> elements, Collection<DatasheetEntry> entries, Map<RenrotixElement, List<DatasheetEntryValue>> elementToValues) {
        for (RenrotixElement element : elements) {
            List<DatasheetEntryValue> values = elementToValues.computeIfAbsent(element, k -> new ArrayList<>(entries.size()));
            if (entries.size() == values.size()) {
                continue;
            }
            Set<Long> valueEntryIds = getEntryIdSet(values);
            addMissingEntryValues(element, entries, valueEntryIds, values, null);
        }
    }

    /**
     * Fills entryValues in place, using the same count shortcut as the map overloads.
     */
    public static void checkIfMissingEntryValues(RenrotixElement element, Collection<DatasheetEntry> entries, List<DatasheetEntryValue> entryValues, Date version) {
        if (entries.size() == entryValues.size()) {
            return;
        }
        Set<Long> valueEntryIds = getEntryIdSet(entryValues);
        addMissingEntryValues(element, entries, valueEntryIds, entryValues, version);
    }

    /**
     * Appends a type default value, created with the given version, for each entry whose id is
     * absent from valueEntryIds. valueEntryIds is not updated, so an entry listed twice in entries
     * gets two defaults.
     */
    private static void addMissingEntryValues(RenrotixElement element, Collection<DatasheetEntry> entries, Set<Long> valueEntryIds, List<DatasheetEntryValue> entryValues, Date version) {
        for (DatasheetEntry entry : entries) {
            if (!valueEntryIds.contains(entry.getId())) {
                entryValues.add(DatasheetEntryValue.createTypeDefaultValue(entry, element, version));
            }
        }
    }

    /**
     * Only the VALID state counts; NOT_SET and every other state are excluded.
     */
    public static List<DatasheetEntryValue> findAllValid(Collection<DatasheetEntryValue> values) {
        List<DatasheetEntryValue> valid = new ArrayList<>();
        for (DatasheetEntryValue value : values) {
            if (value.getState() == EntryValueState.VALID) {
                valid.add(value);
            }
        }
        return valid;
    }

    /**
     * Keeps values whose author id is greater than zero, so a zero or negative id is treated as
     * having no author.
     */
    public static List<DatasheetEntryValue> findAllWithAuthor(List<DatasheetEntryValue> values) {
        List<DatasheetEntryValue> withAuthor = new ArrayList<>();
        for (DatasheetEntryValue value : values) {
            if (value.getAuthorId() > 0L) {
                withAuthor.add(value);
            }
        }
        return withAuthor;
    }


}
