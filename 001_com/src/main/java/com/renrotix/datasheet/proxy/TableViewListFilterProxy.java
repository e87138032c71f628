/*
 * Filter proxy wrapping a list of child proxies, stored by reference rather than copied, so the
 * caller's later changes to that list show here.
 */
package com.renrotix.datasheet.proxy;

import java.util.List;

public class TableViewListFilterProxy extends TableViewFilterProxy {

    private List<TableViewFilterProxy> filters;

    public TableViewListFilterProxy(List<TableViewFilterProxy> filters) {
        this.filters = filters;
    }

    public List<TableViewFilterProxy> getFilters() {
        return filters;
    }

    public void setFilters(List<TableViewFilterProxy> filters) {
        this.filters = filters;
    }

    /**
     * Forwards the flag to every child in order, recursing into nested proxies that override this
     * too; with an empty list nothing is set.
     */
    @Override
    public void setVisible(Boolean visible) {
        for (TableViewFilterProxy filter : this.filters) {
            filter.setVisible(visible);
        }
    }
}
