/*
 * The two views a table view can open on.
 */
package com.renrotix.datasheet.tableview;

public enum ETableViewStartView {
    TABLE,
    FILTER,
}
