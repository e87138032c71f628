/*
 * The row test passes exactly when the wrapped filter's test fails for the same element and
 * values. createFilterProxy nests the wrapped filter's own proxy inside a not-proxy, so the proxy
 * tree has the same shape as the filter tree.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

/**
 * Negates one filter; entries and visibility are those of the wrapped filter.
 */
public class ViewNotFilter implements IViewFilter {

    private final IViewFilter filter;

    public ViewNotFilter(final IViewFilter filter) {
        this.filter = filter;
    }

    public IViewFilter getFilter() {
        return filter;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // The wrapped filter's entries are needed because its values must still be loaded before
        // the negation can be computed.
        return filter.getEntries();
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        // Rows that the wrapped filter rejects, including rows it rejects for an empty value, pass
        // here.
        return !filter.isValidRow(element, entryIdToValue);
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewNotFilterProxy(filter.createFilterProxy());
    }

    @Override
    public boolean getVisible() {
        return filter.getVisible();
    }
}
