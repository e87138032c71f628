/*
 * Filters elements by the name of their layout, comparing it with a fixed layout name through a
 * comparator, and reads no datasheet entries.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewLayoutFilterProxy;
import com.renrotix.formula.EComparator;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewLayoutFilter implements IViewFilter {

    private final EComparator comparator;
    private final String layoutName;
    /**
     * Controls whether the filter is shown; isValidRow does not read it.
     */
    private final boolean visible;

    public ViewLayoutFilter(final EComparator comparator, final String layoutName, final boolean visible) {
        this.comparator = comparator;
        this.layoutName = layoutName;
        this.visible = visible;
    }

    public ViewLayoutFilter(final EComparator comparator, final String layoutName) {
        this(comparator, layoutName, true);
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        // Returns a new empty list because the test reads only the element's layout, never entry
        // values.
        return new ArrayList<>();
    }

    @Override
    public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> idToValue) {
        // Ignores the value map; the element's layout name is the left operand and the configured
        // name the right, and a null element or layout throws NullPointerException.
        return comparator.compare(element.getLayout().getName(), layoutName);
    }

    @Override
    public ViewFilterProxy createFilterProxy() {
        return new ViewLayoutFilterProxy(comparator.toString(), layoutName);
    }

	@Override
	public boolean getVisible() {
	   return visible;
	}
}
