/*
 * Date formula part that yields the weekday, using Joda's numbering of 1 for Monday through 7 for
 * Sunday. An amount's numeric value is truncated to a long with a dimensionless unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class WeekdayFormula extends AbstractDateFormula {

	public WeekdayFormula(IExpression parameters) {
		super(parameters);
	}

	@Override
	protected long extractDateFromDate(DateTime date) {
		return date.getDayOfWeek();
	}

	@Override
	protected long extractDateFromAmount(RenrotixAmount amount) {
		return amount.getValue().longValue();
	}

	@Override
	protected Unit getUnit() {
		return Unit.ONE;
	}
}
