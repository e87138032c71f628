/*
 * Passes a row if any child filter passes it. The list of children and getFilters are inherited
 * from ViewListFilter.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewOrFilterProxy;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

public class ViewOrFilter extends ViewListFilter {

    public ViewOrFilter(final List<IViewFilter> filterList) {
        super(filterList);
    }

    /**
     * Stops at the first child that passes. An empty list, like an empty AND, restricts nothing and
     * passes every row.
     */
    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        if (getFilters().isEmpty()) {
            return true;
        }
        // Children are asked in list order. For example, with children A (fails), B (passes) and
        // C, filter C is never evaluated.
        for (final IViewFilter filter : getFilters()) {
            if (filter.isValidRow(element, entryIdToValue))
                return true;
        }
        return false;
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        // The proxy is built from the children's proxies through ViewFilterProxy.createList.
        return new ViewOrFilterProxy(ViewFilterProxy.createList(getFilters()));
    }
}
