/*
 * Finds the largest amount of a number column or the latest date of a date column. It makes one
 * pass that keeps the best value seen so far, and a date result comes out as a Date.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.util.Date;
import java.util.List;

public class TableViewMaxAggregate extends TableViewFilteringAggregate {

    /**
     * The largest valid amount; amounts in other units are compared after conversion to the unit of
     * the first value.
     */
    @Override
    protected RenrotixAmount calculateFilteredNumber(List<DatasheetEntryValue> filteredColumn) {
        TableViewAggregateChecks.guaranteeNumberType(filteredColumn, ETableViewAggregateFunction.MAX.getName());
        RenrotixAmount result = null;
        for (DatasheetEntryValue value : filteredColumn) {
            RenrotixAmount amount = (RenrotixAmount) value.getEvaluatedValue();
            // Compare converts the candidate into the unit of the current best, and treats a
            // unitless side as already in that unit. The strict > keeps the first of equal values:
            // 1 m followed by 100 cm keeps 1 m.
            if (result == null || TableViewAggregateMath.compare(amount, result) > 0) {
                result = amount;
            }
        }
        return result;
    }

    @Override
    protected Date calculateFilteredDate(List<DatasheetEntryValue> filteredColumn) {
        TableViewAggregateChecks.guaranteeDateType(filteredColumn, ETableViewAggregateFunction.MAX.getName());
        Date result = null;
        for (DatasheetEntryValue value : filteredColumn) {
            Date date = (Date) value.getEvaluatedValue();
            // Dates order by their millisecond time, and a tie keeps the one that came first in
            // the list.
            if (result == null || date.compareTo(result) > 0) {
                result = date;
            }
        }
        return result;
    }

}
