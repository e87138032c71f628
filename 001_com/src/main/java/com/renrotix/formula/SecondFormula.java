/*
 * Supplies AbstractDateFormula with second handling: from a date it takes the second of the minute
 * (0 to 59), and from an amount it takes longValue in SI.SECOND. It names seconds as the unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

/**
 * Extracts the seconds from a given date
 */
public class SecondFormula extends AbstractDateFormula {
    public SecondFormula(final IExpression expression) {
        super(expression);
    }

    @Override
    protected long extractDateFromDate(final DateTime date) {
        return date.getSecondOfMinute();
    }

    @Override
    protected long extractDateFromAmount(final RenrotixAmount amount) {
        return amount.longValue(SI.SECOND);
    }

    @Override
    protected Unit getUnit() {
        return SI.SECOND;
    }
}
