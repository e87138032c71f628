package com.renrotix.datasheet.tableview.filters;

import com.renrotix.datasheet.proxy.TableViewFilterProxy;

/**
 * A filter of a table view that the client can show and edit through its proxy.
 */
public interface ITableViewFilter {

    TableViewFilterProxy createFilterProxy();
}
