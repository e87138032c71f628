/*
 * Filter proxy wrapping a single child proxy.
 */
package com.renrotix.datasheet.proxy;

public class TableViewNotFilterProxy extends TableViewFilterProxy {

    private TableViewFilterProxy filter;

    /**
     * Leaves the child null, so setFilter must run before setVisible.
     */
    public TableViewNotFilterProxy() {
    }

    public TableViewNotFilterProxy(TableViewFilterProxy filter) {
        this.filter = filter;
    }

    public TableViewFilterProxy getFilter() {
        return filter;
    }

    public void setFilter(TableViewFilterProxy filter) {
        this.filter = filter;
    }

    /**
     * Passes visibility straight to the wrapped child rather than storing it here.
     */
    @Override
    public void setVisible(Boolean visible) {
        this.filter.setVisible(visible);
    }
}
