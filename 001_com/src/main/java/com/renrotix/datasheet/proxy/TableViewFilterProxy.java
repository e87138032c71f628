/*
 * Base of the filter proxy hierarchy, holding a visibility flag that starts true, plus a factory
 * that turns filters into proxies.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.tableview.filters.ITableViewFilter;

import java.util.ArrayList;
import java.util.List;

public class TableViewFilterProxy {

    /**
     * Boxed, so setVisible may store null.
     */
    private Boolean visible = true;

    /**
     * Asks each filter for its own proxy and keeps input order; an empty input yields an empty new
     * list.
     */
    public static List<TableViewFilterProxy> createList(List<ITableViewFilter> filters) {
        List<TableViewFilterProxy> proxies = new ArrayList<TableViewFilterProxy>();
        for (ITableViewFilter filter : filters) {
            proxies.add(filter.createFilterProxy());
        }
        return proxies;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }
}
