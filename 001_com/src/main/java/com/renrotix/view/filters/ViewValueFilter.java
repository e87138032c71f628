/*
 * Keeps a view row when one entry's value compares true against a value fixed in the filter.
 * isValidRow reads the entry's value from the id-to-value map and prepares it with the inherited
 * getEvaluatedValueFor. It prepares the fixed value with toComparable for the same entry and hands
 * both to the comparator. createFilterProxy serializes the fixed value with the filter's value
 * type.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Map;

/**
 * Compares an entry's value with a fixed value, e.g. "#5 >= 10". A missing or not VALID value
 * counts as empty (null), so it equals only an empty filter value.
 */
public class ViewValueFilter extends ViewEntryFilter {

    private final Object value;

    public ViewValueFilter(final DatasheetEntry entry, final int index, final EComparator comparator, final EDatasheetType valueType,
                           final Object value, final NameCache nameCache, final boolean visible) {
        super(entry, index, comparator, valueType, nameCache, visible);
        this.value = value;
    }

    /**
     * Shorthand for a filter that is visible.
     */
    public ViewValueFilter(final DatasheetEntry entry, final int index, final EComparator comparator, final EDatasheetType valueType,
                           final Object value, final NameCache nameCache) {
        this(entry, index, comparator, valueType, value, nameCache, true);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        final DatasheetEntryValue entryValue = entryIdToValue.get(getEntry().getId());
        // Stays null unless the map holds a VALID value for the entry.
        Object left = null;
        if (entryValue != null && entryValue.getState() == EntryValueState.VALID) {
            left = getEvaluatedValueFor(entryValue.getEvaluatedValue());
        }
        // The fixed value is converted on every call, against the same entry as the left side, so
        // both sides reach the comparator in the same form.
        return getComparator().compare(left, toComparable(value, getEntry()));
    }

    /**
     * The value is written with the value type, which ViewFilterFactory reads back.
     */
    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewValueFilterProxy(new DatasheetEntryProxy(getEntry()), getIndex(), getComparator().toString(),
                getValueType().getTitle(), getValueType().serialize(value));
    }
}
