/*
 * Keeps a view row when the element's own state compares true against a fixed state. The check
 * uses only the element passed to isValidRow, so the id-to-value map is ignored, and getEntries
 * asks for no entry values.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewStateFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Matches on the element state, e.g. "STATE = ACTIVE". Order comparisons use the numeric state
 * value. It uses no datasheet entries.
 */
public class ViewStateFilter implements IViewFilter {

    private final EComparator comparator;
    private final EState state;
    private final boolean visible;

    public ViewStateFilter(final EComparator comparator, final EState state, final boolean visible) {
        this.comparator = comparator;
        this.state = state;
        this.visible = visible;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // A new empty list on each call, so a caller that adds to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        // Both sides are the states' numeric values, so order comparators follow those numbers,
        // not the enum names.
        return comparator.compare(element.getState().getValue(), state.getValue());
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        // Only the comparator and state names go into the proxy; the visible flag is not part of
        // it.
        return new ViewStateFilterProxy(comparator.toString(), state.toString());
    }

    @Override
    public boolean getVisible() {
        return visible;
    }
}
