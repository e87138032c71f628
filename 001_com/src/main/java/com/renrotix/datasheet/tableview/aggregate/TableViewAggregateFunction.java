package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.util.Date;
import java.util.List;

/**
 * Callers pick the method that matches the column's entry type; an implementation may throw
 * IllegalArgumentException for a result type it does not support.
 */
public interface TableViewAggregateFunction {

    /**
     * Calculates an aggregate number value from the values in the given column.
     *
     * @param column. Column of a tableView to be aggregated
     * @return the aggregate value
     */
    RenrotixAmount calculateNumber(List<DatasheetEntryValue> column);

    /**
     * Calculates an aggregate date value from the values in the given column.
     *
     * @param column         a tableView column with the values to aggregate
     * @return the aggregate value
     */
    Date calculateDate(List<DatasheetEntryValue> column);
}
