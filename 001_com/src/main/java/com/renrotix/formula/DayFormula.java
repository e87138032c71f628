/*
 * Date formula that extracts the day of the month from a date value, or converts an amount such as
 * a duration to a whole number of days, with days as its unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class DayFormula extends AbstractDateFormula {

    public DayFormula(IExpression date) {
        super(date);
    }

    @Override
    protected long extractDateFromDate(DateTime date) {
        return date.getDayOfMonth();
    }

    @Override
    protected long extractDateFromAmount(RenrotixAmount amount) {
        return amount.longValue(NonSI.DAY);
    }

    @Override
    protected Unit getUnit() {
        return NonSI.DAY;
    }
}
