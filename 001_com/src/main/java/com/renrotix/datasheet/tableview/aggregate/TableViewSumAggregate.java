/*
 * Sums the amounts of a number column, and refuses a date sum with an IllegalArgumentException.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.util.Date;
import java.util.List;

public class TableViewSumAggregate extends TableViewFilteringAggregate {

    /**
     * Sums in the unit of the first value; see TableViewAggregateMath.
     */
    @Override
    protected RenrotixAmount calculateFilteredNumber(List<DatasheetEntryValue> filteredColumn) {
        TableViewAggregateChecks.guaranteeNumberType(filteredColumn, ETableViewAggregateFunction.SUM.getName());
        // Each value is converted into the first value's unit before it is added. For example, 2 m
        // and 50 cm give 2.5 m.
        return TableViewAggregateMath.sum(filteredColumn);
    }

    @Override
    protected Date calculateFilteredDate(List<DatasheetEntryValue> filteredColumn) {
        throw new IllegalArgumentException("You can only request a result of type NUMBER for SUM function. Requested type was DATE");
    }

}
