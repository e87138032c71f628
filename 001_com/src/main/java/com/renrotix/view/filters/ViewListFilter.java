/*
 * Base class for filters made of a list of child filters. Subclasses decide how the children's row
 * results combine, while the entries read and the visibility come from the children.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class ViewListFilter implements IViewFilter {

    /**
     * Holds the list passed to the constructor without copying it, so addFilter and getFilters
     * work on the caller's list, and addFilter needs that list to be mutable.
     */
    private final List<IViewFilter> filterList;

    protected ViewListFilter(final List<IViewFilter> filterList) {
        this.filterList = filterList;
    }

    public void addFilter(final IViewFilter filter) {
        filterList.add(filter);
    }

    public List<IViewFilter> getFilters() {
        return filterList;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        final List<DatasheetEntry> result = new ArrayList<>();
        for (final IViewFilter filter : filterList) {
            result.addAll(filter.getEntries());
        }
        // Removes duplicate entries through a HashSet, so the order of the result is not defined.
        return new ArrayList<>(new HashSet<>(result));
    }

    @Override
	public boolean getVisible() {
	    // Visible only if every child is visible; an empty child list counts as visible.
	    boolean visible = true;
	    for (final IViewFilter filter : filterList) {
	        visible = visible && filter.getVisible();
	    }
		return visible;
	}

    @Override
    public abstract boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue);

}
