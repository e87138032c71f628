/*
 * Date formula part that yields the calendar year of a date, or an amount converted to whole
 * years, with the NonSI year as its unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class YearFormula extends AbstractDateFormula {

	public YearFormula(IExpression parameters) {
		super(parameters);
	}

	@Override
	protected long extractDateFromDate(DateTime date) {
		return date.getYear();
	}

	@Override
	protected long extractDateFromAmount(RenrotixAmount date) {
		return date.longValue(NonSI.YEAR);
	}

	@Override
	protected Unit getUnit() {
		return NonSI.YEAR;
	}
}
