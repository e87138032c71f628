/*
 * Evaluates an entry reference through a replacement value reader that is set up with a day count
 * and the evaluation timestamp. The day count comes from the range expression. The reference is
 * then evaluated with cloned params whose resolver is an SMAValueReader wrapping the caller's
 * resolver. Typing, state-change dependencies and reference checks all go straight to the
 * reference. Value dependencies add a day-clock change entry to the reference's own.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.reference.entry.AbstractEntryReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.List;

public class SimpleMovingAverageFormula implements IExpression {

	private final AbstractEntryReference expression;
	private final NumberExpression range;

	public SimpleMovingAverageFormula(IExpression expression, NumberExpression range) {
		// The cast throws ClassCastException when the parsed argument is not an
		// AbstractEntryReference, so a construction error shows up before any evaluation.
		this.expression = (AbstractEntryReference)expression;
		this.range = range;
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return expression.getPossibleTypesOf(params);
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		// The range is evaluated with a NUMBER-typed clone so the caller's params keep their
		// requested type. The cast assumes the range yields a RenrotixAmount.
		RenrotixAmount amountOfDays = (RenrotixAmount)range.evaluate(params.clone().applyType(EValueType.NUMBER)).getValue();
		// intValue drops any fraction, so a range of 7.9 becomes 7 days.
		int numberOfDays = amountOfDays.getValue().intValue();
		// Cloning leaves the caller's resolver unchanged, while the new reader wraps that original
		// resolver so it can still reach the underlying values.
		return expression.evaluate(
				params.clone().applyResolver(
						new SMAValueReader(params.getResolver(), numberOfDays, params.getTimestamp())));
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		List<Dependency2> dependencies = CollectionUtils.<Dependency2>asArrayList(
				expression.getDependencies(currentElement, currentEntry, dependencyEnvironment));
		// The result depends on the current day as well as on the referenced values, so a
		// dependency built for day-clock changes on this entry is appended.
		dependencies.add(dependencyEnvironment.getDependencyBuilder().buildDayClockChange(currentElement, currentEntry));
		return dependencies;
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return expression.containsPrevNextFunction();
	}
}
