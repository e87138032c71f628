/*
 * Combines its child filters with logical AND, and converts back to an AND proxy that holds
 * proxies built from the children.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewAndFilterProxy;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

public class ViewAndFilter extends ViewListFilter {

    public ViewAndFilter(final List<IViewFilter> filterList) {
        super(filterList);
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        // Stops at the first child that rejects the row; an empty child list accepts every row.
        for (final IViewFilter filter : getFilters()) {
            if (!filter.isValidRow(element, entryIdToValue))
                return false;
        }
        return true;
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        // Builds the child proxies through ViewFilterProxy.createList from the current child list,
        // so children added through addFilter are included.
        return new ViewAndFilterProxy(ViewFilterProxy.createList(getFilters()));
    }
}
