/*
 * Keeps a view row when the values of two entries of the same element satisfy the comparator.
 * isValidRow looks up both entry ids in the row's id-to-value map and treats a missing or
 * non-VALID value as null. The left value goes through the inherited getEvaluatedValueFor and the
 * right one through toComparable with the right entry. getEntries names both entries so that the
 * map can hold both values, and createFilterProxy writes both entries as proxies.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewRowFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compares two entries of the same row, e.g. "#5 < #7". The index applies to the left entry only;
 * a missing or not VALID value on either side counts as empty (null).
 */
public class ViewRowFilter extends ViewEntryFilter {

    private final DatasheetEntry rightEntry;

    public ViewRowFilter(final DatasheetEntry entry, final int index, final EComparator comparator, final EDatasheetType valueType,
                         final DatasheetEntry rightEntry, final NameCache nameCache, final boolean visible) {
        super(entry, index, comparator, valueType, nameCache, visible);
        this.rightEntry = rightEntry;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // List.of rejects null elements, so both entries must be set; the copy into an ArrayList
        // gives the caller a list it may change.
        return new ArrayList<>(List.of(getEntry(), rightEntry));
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        final DatasheetEntryValue leftValue = entryIdToValue.get(getEntry().getId());
        final DatasheetEntryValue rightValue = entryIdToValue.get(rightEntry.getId());
        final Object left = isValid(leftValue) ? getEvaluatedValueFor(leftValue.getEvaluatedValue()) : null;
        // The right value is converted against rightEntry, not the filter's own entry, so each
        // side is prepared by its own entry.
        final Object right = isValid(rightValue) ? toComparable(rightValue.getEvaluatedValue(), rightEntry) : null;
        return getComparator().compare(left, right);
    }

    /**
     * Shared by both sides: a null value or any state other than VALID makes that side null before
     * the comparison.
     */
    private static boolean isValid(final DatasheetEntryValue value) {
        return value != null && value.getState() == EntryValueState.VALID;
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewRowFilterProxy(new DatasheetEntryProxy(getEntry()), getIndex(), getComparator().toString(),
                getValueType().getTitle(), new DatasheetEntryProxy(rightEntry));
    }
}
