/*
 * COUNT aggregate: its number result is the column's size with no filtering, so empty values count
 * too, and asking for a date result always throws.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.util.Date;
import java.util.List;

public class TableViewCountAggregate implements TableViewAggregateFunction {

    public RenrotixAmount calculateNumber(List<DatasheetEntryValue> column) {
        return new RenrotixAmount(column.size());
    }

    public Date calculateDate(List<DatasheetEntryValue> column) {
        throw new IllegalArgumentException("You can only request a result of type NUMBER for COUNT function. Requested type was DATE");
    }

}
