/*
 * Filters table-view rows by the element's name. isValidRow labels each element with
 * TableViewUtils.getElementName for the stored label type and checks that label against the stored
 * name with the stored comparator. It reads no datasheet values, so the entry-value map passed in
 * is not used. The proxy built by createFilterProxy holds only the comparator's string form and
 * the name.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewNameFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.TableViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Matches on the element's name as labelled by an ETableViewNameSchema (e.g. "TLE: element"). It
 * uses no datasheet entries.
 */
public class ViewNameFilter implements IViewFilter {

    private final EComparator comparator;
    private final String name;
    private final String targetLabelType;
    private final boolean visible;

    public ViewNameFilter(final EComparator comparator, final String name, final String targetLabelType, final boolean visible) {
        this.comparator = comparator;
        this.name = name;
        this.targetLabelType = targetLabelType;
        this.visible = visible;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // A new empty list on each call, so a caller that adds to it changes nothing here.
        return new ArrayList<>();
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
        // The element's label goes first and the filter's name second, so a comparator that is not
        // symmetric sees them in that order.
        return comparator.compare(TableViewUtils.getElementName(element, targetLabelType), name);
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewNameFilterProxy(comparator.toString(), name);
    }

    @Override
    public boolean getVisible() {
        return visible;
    }
}
