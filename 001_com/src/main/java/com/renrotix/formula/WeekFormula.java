/*
 * Date formula part that yields a week number from a date, or an amount converted to whole weeks,
 * in the NonSI week unit.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.util.RenrotixConfigHolder;

import java.time.LocalDate;
import java.time.temporal.TemporalField;

import javax.measure.unit.NonSI;
import javax.measure.unit.Unit;

import org.joda.time.DateTime;

public class WeekFormula extends AbstractDateFormula {

	public WeekFormula(IExpression parameters) {
		super(parameters);
	}

	@Override
	protected long extractDateFromDate(DateTime date) {
		TemporalField weekField = RenrotixConfigHolder.getConfig().getCalendarWeekField();
		// Joda's year, month and day are rebuilt as a java.time LocalDate because the configured
		// field is a java.time TemporalField; time of day and zone are dropped.
		return LocalDate.of(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth()).get(weekField);
	}

	@Override
	protected long extractDateFromAmount(RenrotixAmount date) {
		return date.longValue(NonSI.WEEK);
	}

	@Override
	protected Unit getUnit() {
		return NonSI.WEEK;
	}

}
