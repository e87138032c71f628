package com.renrotix.formula.constants;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class TodayConstant extends NowConstant {

	/**
	 * Filled on the first calculate call and then returned, as the same object, on every later
	 * call, whatever timestamp those calls carry.
	 */
	private ScalarValueWithState today;

	@Override
	public ScalarValueWithState calculate(EvaluateParams params) {
		if(today == null) {
			today = super.calculate(params);
			// Truncates to midnight in the JVM default time zone, e.g. 14:35 becomes 00:00 of the
			// same day.
			today.setValue(new DateTime(today.getValue()).withTimeAtStartOfDay().toDate());
		}
		return today;
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement,
			DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return Collections.singletonList(dependencyEnvironment.getDependencyBuilder().buildDayClockChange(currentElement, currentEntry));
	}

}
