package com.renrotix.datasheet;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.tableview.aggregate.ETableViewAggregateFunction;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.Date;

/**
 * The bottom-line cell of a column with an aggregate function. In a spreadsheet it is written as a
 * formula over the cells above it.
 */
public class AggregateTableViewCell extends TableViewCell {

    private final String aggregateFunction;

    /**
     * @param aggregateFunction the name of an {@link ETableViewAggregateFunction}
     * @param entryProxy the column's entry, which the column definition already gives; not kept
     */
    public AggregateTableViewCell(RenrotixAmount amount, String aggregateFunction, DatasheetEntryProxy entryProxy,
            TableViewColumnDefinition column) {
        super(amount, column);
        this.aggregateFunction = aggregateFunction;
    }

    public AggregateTableViewCell(Date date, String aggregateFunction, DatasheetEntryProxy entryProxy,
            TableViewColumnDefinition column) {
        super(date, column);
        this.aggregateFunction = aggregateFunction;
    }

    @Override
    public boolean isAggregation() {
        return true;
    }

    public boolean isCount() {
        return ETableViewAggregateFunction.COUNT.getName().equals(aggregateFunction);
    }

    /**
     * The spreadsheet formula over the rows from firstRow up to the row above this cell, e.g.
     * getFomular(2, 10, "C") gives "SUM(C2:C9)". Rows count from 1.
     */
    public String getFomular(int firstRow, int row, String column) {
        String function = ETableViewAggregateFunction.getTypeFor(aggregateFunction).getExcelFunction();
        return function + "(" + column + firstRow + ":" + column + (row - 1) + ")";
    }
}
