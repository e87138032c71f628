/*
 * Accepts rows in which one entry has no usable value. It reuses ViewEntryFilter with a fixed
 * index of -1 and the EQUALS comparator, and converts to a value-filter proxy with an empty value
 * string.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewEmptyValueFilter extends ViewEntryFilter {
    public ViewEmptyValueFilter(final DatasheetEntry entry, final EDatasheetType valueType, final NameCache nameCache, final boolean visible) {
        // Index -1 and EQUALS are fixed here, so every proxy built from this filter carries
        // exactly those two settings.
        super(entry, -1, EComparator.EQUALS, valueType, nameCache, visible);
    }

    public ViewEmptyValueFilter(final DatasheetEntry entry, final EDatasheetType valueType, final NameCache nameCache) {
        this(entry, valueType, nameCache, true);
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // Copies into an ArrayList because List.of returns an immutable list, so callers can
        // modify the result.
        return new ArrayList<>(List.of(getEntry()));
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        final DatasheetEntryValue entryValue = entryIdToValue.get(getEntry().getId());
        // A row passes when the entry is missing from the map, when its state is not VALID, or
        // when getEvaluatedValueFor gives null; the null check comes first, so getState is never
        // called on a missing value.
        return entryValue == null ||
                !entryValue.getState().equals(EntryValueState.VALID) ||
                getEvaluatedValueFor(entryValue.getEvaluatedValue()) == null;
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewValueFilterProxy(new DatasheetEntryProxy(getEntry()),
                getIndex(),
                getComparator().toString(),
                getValueType().getTitle(),
                ""
        );
    }
}
