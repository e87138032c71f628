/*
 * Builds a date range filter for one datasheet entry from optional lower and upper bounds. parse
 * asks getMinFilter and getMaxFilter for one bound filter each, and either returns null when its
 * date is null. If both bounds are present they are combined in an AND filter, a single bound is
 * returned alone, and with neither bound parse returns null.
 */
package com.renrotix.datasheet.tableview;

import com.renrotix.formula.EComparator;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.view.filters.IViewFilter;
import com.renrotix.view.filters.ViewAndFilter;
import com.renrotix.view.filters.ViewValueFilter;

import java.util.Date;
import java.util.List;

/**
 * A parser for the creation of date filters for TableView.
 *
 */
public class TableViewDateFilterParser extends TableViewFilterParser {

    public TableViewDateFilterParser(DatasheetEntry entry, NameCache nameCache) {
        super(entry, nameCache);
    }

    public IViewFilter parse(Date minDate, Date maxDate) {
        IViewFilter minFilter = getMinFilter(minDate);
        IViewFilter maxFilter = getMaxFilter(maxDate);

        if (minFilter != null && maxFilter != null) {
            return new ViewAndFilter(List.of(minFilter, maxFilter));
        } else if (minFilter != null) {
            return minFilter;
        } else { // maxFilter may be null or not
            return maxFilter;
        }
    }

    protected IViewFilter getMinFilter(Date minDate) {
        if (minDate == null) {
            return null;
        }
        // Inclusive lower bound, so values dated exactly minDate pass.
        ViewValueFilter viewFilter = new ViewValueFilter(getEntry(), -1, EComparator.MORE_THAN_OR_EQUALS, EDatasheetType.DATE,
            minDate, getNameCache());
        return viewFilter;
    }

    protected IViewFilter getMaxFilter(Date maxDate) {
        if (maxDate == null) {
            return null;
        }
        // Inclusive upper bound; with minDate equal to maxDate only values on that one date pass.
        ViewValueFilter viewFilter = new ViewValueFilter(getEntry(), -1, EComparator.LESS_THAN_OR_EQUALS, EDatasheetType.DATE,
            maxDate, getNameCache());
        return viewFilter;
    }

}
