/*
 * Averages the amounts of a number column, and refuses a date result with an
 * IllegalArgumentException.
 */
package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.List;

public class TableViewAverageAggregate extends TableViewFilteringAggregate {

    /**
     * The sum of the valid values divided by their number, in the unit of the first value.
     */
    @Override
    protected RenrotixAmount calculateFilteredNumber(List<DatasheetEntryValue> filteredColumn) {
        TableViewAggregateChecks.guaranteeNumberType(filteredColumn, ETableViewAggregateFunction.AVERAGE.getName());
        RenrotixAmount sum = TableViewAggregateMath.sum(filteredColumn);
        // DECIMAL64 limits the quotient to 16 significant digits, which a non-terminating division
        // needs. For example, a sum of 10 m over 3 values gives 3.333333333333333 m. A sum of 9
        // over 3 gives 3 once the trailing zeros are stripped.
        BigDecimal average = sum.getValue().divide(BigDecimal.valueOf(filteredColumn.size()), MathContext.DECIMAL64);
        return new RenrotixAmount(average.stripTrailingZeros(), sum.getUnit().toString());
    }

    @Override
    protected Date calculateFilteredDate(List<DatasheetEntryValue> filteredColumn) {
        throw new IllegalArgumentException("You can only request a result of type NUMBER for AVERAGE function. Requested type was DATE");
    }

}
