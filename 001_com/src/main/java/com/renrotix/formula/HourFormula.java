/*
 * Date formula that extracts the hour of day from a date value, or converts an amount such as a
 * duration to a whole number of hours, with hours as its unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class HourFormula extends AbstractDateFormula {

    public HourFormula(IExpression expression) {
        super(expression);
    }

    @Override
    protected long extractDateFromDate(final DateTime date) {
        return date.getHourOfDay();
    }

    @Override
    protected long extractDateFromAmount(RenrotixAmount amount) {
        return amount.longValue(NonSI.HOUR);
    }

    @Override
    protected Unit getUnit() {
        return NonSI.HOUR;
    }

}
