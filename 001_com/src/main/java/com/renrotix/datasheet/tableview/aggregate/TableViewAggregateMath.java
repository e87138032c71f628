package com.renrotix.datasheet.tableview.aggregate;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.RenrotixAmount;

import java.math.BigDecimal;
import java.util.List;

import javax.measure.unit.Unit;

/**
 * Amount arithmetic shared by the aggregates. Amounts in different units are converted to the unit
 * of the first amount; a number without unit is taken to be in that unit already.
 */
class TableViewAggregateMath {

    private TableViewAggregateMath() {
    }

    /**
     * The column must be non-empty and hold only amounts.
     */
    static RenrotixAmount sum(List<DatasheetEntryValue> column) {
        Unit<?> unit = ((RenrotixAmount) column.get(0).getEvaluatedValue()).getUnit();
        BigDecimal sum = BigDecimal.ZERO;
        for (DatasheetEntryValue value : column) {
            sum = sum.add(valueIn((RenrotixAmount) value.getEvaluatedValue(), unit));
        }
        return new RenrotixAmount(sum, unit.toString());
    }

    static int compare(RenrotixAmount left, RenrotixAmount right) {
        return valueIn(left, right.getUnit()).compareTo(right.getValue());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static BigDecimal valueIn(RenrotixAmount amount, Unit<?> unit) {
        if (amount.getUnit().equals(unit) || amount.getUnit().equals(Unit.ONE) || unit.equals(Unit.ONE)) {
            return amount.getValue();
        }
        return BigDecimal.valueOf(((Unit) amount.getUnit()).getConverterTo(unit).convert(amount.getValue().doubleValue()));
    }
}
