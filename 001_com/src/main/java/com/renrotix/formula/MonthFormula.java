/*
 * Supplies AbstractDateFormula with month handling: from a date it takes the month of the year (1
 * to 12), and from an amount it takes longValue in NonSI.MONTH. It names months as the unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class MonthFormula extends AbstractDateFormula {

    public MonthFormula(final IExpression expression) {
        super(expression);
    }

    @Override
    protected long extractDateFromDate(final DateTime date) {
        return date.getMonthOfYear();
    }

    @Override
    protected long extractDateFromAmount(final RenrotixAmount amount) {
        return amount.longValue(NonSI.MONTH);
    }

    @Override
    protected Unit getUnit() {
        return NonSI.MONTH;
    }

}
