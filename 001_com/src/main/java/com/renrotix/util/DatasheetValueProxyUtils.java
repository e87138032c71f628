/*
 * Looks up and projects datasheet values through each value's definition entry: its server id,
 * title or type string. The find methods scan in iteration order and return the first match or
 * null. They skip null values and values without a definition. The other methods map every value
 * to one field and return an empty result for a null or empty collection.
 */
package com.renrotix.util;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.EDatasheetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatasheetValueProxyUtils extends ScopeEntityProxyUtils {

    public static Map<Long, DatasheetValueProxy> toEntryIdMap(Collection<DatasheetValueProxy> values) {
        // Later values with the same definition server id overwrite earlier ones, so the map holds
        // the last value seen per entry.
        Map<Long, DatasheetValueProxy> result = new HashMap<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.put(value.getDefinition().getServerId(), value);
        return result;
    }

    public static DatasheetValueProxy findByEntryId(Collection<DatasheetValueProxy> values, Long entryId) {
        if(values==null || values.isEmpty())
            return null;
        for(DatasheetValueProxy value : values)
            if(value != null && value.getDefinition()!=null && value.getDefinition().getServerId().equals(entryId))
                return value;
        return null;
    }

    public static DatasheetValueProxy findValidByEntryId(Collection<DatasheetValueProxy> values, Long entryId) {
        if(values==null || values.isEmpty())
            return null;
        for(DatasheetValueProxy value : values)
            if( value != null &&
                value.getState()==EntryValueState.VALID &&
                value.getDefinition() != null &&
                value.getDefinition().getServerId().equals(entryId))
                return value;
        return null;
    }

    public static DatasheetValueProxy findByEntryTitle(Collection<DatasheetValueProxy> values, String title) {
        if(values==null || values.isEmpty())
            return null;
        for(DatasheetValueProxy value : values)
            if(value != null && value.getDefinition()!=null && value.getDefinition().getTitle().equals(title))
                return value;
        return null;
    }

    public static DatasheetValueProxy findByEntryType(Collection<DatasheetValueProxy> values, EDatasheetType entryType) {
        if(values==null || values.isEmpty())
            return null;
        // Entry types are compared as strings: the enum's title is matched against the
        // definition's type string.
        String type = entryType.getTitle();
        for(DatasheetValueProxy value : values)
            if(value != null && value.getDefinition()!=null && value.getDefinition().getType().equals(type))
                return value;
        return null;
    }

    public static DatasheetValueProxy findByEntryTypeAndTitle(Collection<DatasheetValueProxy> values, EDatasheetType entryType, String title) {
        if(values==null || values.isEmpty())
            return null;
        String type = entryType.getTitle();
        // Both type and title must match; the first value satisfying both is returned.
        for(DatasheetValueProxy value : values)
            if(value != null
                && value.getDefinition()!=null
                && value.getDefinition().getType().equals(type)
                && value.getDefinition().getTitle().equals(title))
                return value;
        return null;
    }

    public static List<Object> getEvaluatedValues(Collection<DatasheetValueProxy> values) {
        List<Object> result = new ArrayList<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.add(value.getEvaluatedValue());
        return result;
    }

    public static List<DatasheetEntryProxy> getEntries(Collection<DatasheetValueProxy> values) {
        List<DatasheetEntryProxy> result = new ArrayList<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.add(value.getDefinition());
        return result;
    }

    public static List<Long> getAuthorIds(Collection<DatasheetValueProxy> values) {
        // Ids are collected into a set first so each author id appears once. The returned list
        // follows HashSet iteration order, not input order.
        Set<Long> result = new HashSet<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.add(value.getAuthorId());
        return new ArrayList<>(result);
    }

    public static List<Long> getLayoutIds(Collection<DatasheetValueProxy> values) {
        Set<Long> result = new HashSet<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.add(value.getLayoutId());
        return new ArrayList<>(result);
    }

    public static List<Long> getTimestamps(Collection<DatasheetValueProxy> values) {
        Set<Long> result = new HashSet<>();
        if(values != null && values.size() > 0)
            for(DatasheetValueProxy value : values)
                result.add(value.getTimestamp().getTime());
        return new ArrayList<>(result);
    }

}
