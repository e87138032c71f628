/*
 * Subclass of the list filter proxy that adds no state or behaviour, so only its type sets it
 * apart.
 */
package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

public class TableViewAndFilterProxy extends TableViewListFilterProxy {

    /**
     * Starts from an empty ArrayList that children can be added to later.
     */
    public TableViewAndFilterProxy() {
        super(new ArrayList<TableViewFilterProxy>());
    }

    public TableViewAndFilterProxy(List<TableViewFilterProxy> filters) {
        super(filters);
    }
}
