/*
 * Compares the state of the element being evaluated with a fixed EState, using the given
 * comparator, and yields a boolean-typed result. It reads no other entries. Its only dependencies
 * are state changes of the current element, both non-final and final, and each one updates this
 * entry's value. getDependencies returns the same list as getStateChangeDependencies.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyBuilder;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.model.EState;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public class StateCompareExpression implements IExpression {

	private final EComparator comparator;
	private final EState state;

	public StateCompareExpression(EComparator comparator, EState state) {
		this.comparator = comparator;
		this.state = state;
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		// The element's current state is passed first and the configured state second, so a
		// comparator that is not symmetric sees them in that order.
		return new ScalarValueWithState(comparator.compare(params.getElement().getState(), state));
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		// The result is boolean whatever type the params request.
		return EValueType.BOOL_TYPES;
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		DependencyBuilder dependencyBuilder = dependencyEnvironment.getDependencyBuilder();
		// There are two dependencies, one for each ActionDetail. Each is anchored on the element
		// with a null entry and updates the value of the current entry.
		return List.<Dependency2>of(
				dependencyBuilder
				.anchor(currentElement, null, ChangeAction.STATE_CHANGE, ActionDetail.NON_FINAL_STATE_CHANGE).preserve()
					.updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE).build(),
				dependencyBuilder
				.anchor(currentElement, null, ChangeAction.STATE_CHANGE, ActionDetail.FINAL_STATE_CHANGE).preserve()
					.updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE).build());
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		// There are no entry references, so nothing can be missing.
		return false;
	}

	@Override
	public boolean containsPrevNextFunction() {
		return false;
	}

}
