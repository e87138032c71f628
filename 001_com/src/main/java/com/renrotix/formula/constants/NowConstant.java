/*
 * Formula constant that evaluates to the timestamp carried in the evaluation parameters, and only
 * for types in its possible-type list, which holds just DATE. evaluate checks the requested type
 * first and only then delegates to calculate, a protected hook that subclasses can override. Its
 * single dependency is an intraday clock change built by the environment's dependency builder, and
 * it reports no state-change dependencies, no missing reference and no prev/next function.
 */
package com.renrotix.formula.constants;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public class NowConstant implements IExpression {

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		List<EValueType> types = getPossibleTypesOf(params);
		// If the params request any type other than DATE, evaluation throws here and calculate
		// never runs.
		if(!types.contains(params.getType())) {
			throw new IllegalArgumentException("Cannot use TODAY expression on types other than " + String.join(" or ", EValueType.collectTitles(types)));
		}
		return calculate(params);
	}

	protected ScalarValueWithState calculate(EvaluateParams params){
		// A new wrapper is built on each call, so an overriding subclass can change its value in
		// place.
		return new ScalarValueWithState(params.getTimestamp());
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return EValueType.DATE.getAsList();
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement,
			DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		// The result follows the current time rather than any entry, so re-evaluation is tied to
		// clock changes within the day.
		return Collections.singletonList(dependencyEnvironment.getDependencyBuilder().buildIntradayClockChange(currentElement, currentEntry));
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return Collections.emptyList();
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return false;
	}

	@Override
	public boolean containsPrevNextFunction() {
		return false;
	}

}
