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
	 * call that falls on the same day; replaced when a call carries a timestamp on another day.
	 */
	private ScalarValueWithState today;

	@Override
	public ScalarValueWithState calculate(EvaluateParams params) {
		ScalarValueWithState current = super.calculate(params);
		// Truncates to midnight in the JVM default time zone, e.g. 14:35 becomes 00:00 of the
		// same day.
		current.setValue(new DateTime(current.getValue()).withTimeAtStartOfDay().toDate());
		if(today == null || !current.getValue().equals(today.getValue())) {
			today = current;
		}
		return today;
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement,
			DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return Collections.singletonList(dependencyEnvironment.getDependencyBuilder().buildDayClockChange(currentElement, currentEntry));
	}

}
