/*
 * Subclass of the list filter proxy that adds no state or behaviour, so only its type sets it
 * apart.
 */
package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

public class TableViewOrFilterProxy extends TableViewListFilterProxy {

    /**
     * Starts from an empty ArrayList that children can be added to later.
     */
    public TableViewOrFilterProxy() {
        super(new ArrayList<TableViewFilterProxy>());
    }

    public TableViewOrFilterProxy(List<TableViewFilterProxy> filters) {
        super(filters);
    }
}
