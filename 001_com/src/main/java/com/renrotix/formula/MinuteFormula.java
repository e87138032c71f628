/*
 * Supplies AbstractDateFormula with minute handling: from a date it takes the minute of the hour
 * (0 to 59), and from an amount it takes longValue in NonSI.MINUTE. It names minutes as the unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class MinuteFormula extends AbstractDateFormula {

    public MinuteFormula(final IExpression expression) {
        super(expression);
    }

    @Override
    protected long extractDateFromDate(final DateTime date) {
        return date.getMinuteOfHour();

    }

    @Override
    protected long extractDateFromAmount(final RenrotixAmount amount) {
        return amount.longValue(NonSI.MINUTE);
    }

    @Override
    protected Unit getUnit() {
        return NonSI.MINUTE;
    }

}
