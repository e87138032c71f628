/*
 * Condition tied to a numeric datasheet entry id, evaluated by the parent view condition with
 * element-link typed parameters. A negative id skips evaluation and yields false with a
 * NOT_EVALUABLE state. It reports no dependencies, no state-change dependencies and no missing
 * references. As a filter it becomes a user-home filter proxy carrying the id and the comparator
 * name.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewUserHomeFilterProxy;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public class ViewUserHomeCondition extends AbstractViewCondition {

	private final long entryId;

	/**
	 * The id arrives as text and is parsed once here, so a non-numeric string makes Long.parseLong
	 * throw NumberFormatException when the condition is built, not when it is evaluated.
	 */
	public ViewUserHomeCondition(final String entryId, final EComparator comparator) {
		super(comparator);
		this.entryId = Long.parseLong(entryId);
	}

	@Override
	public ScalarValueWithState evaluate(final EvaluateParams params) {
		// A negative entry id cannot be evaluated
		if (entryId < 0) {
			return new ScalarValueWithState(false, EntryValueState.NOT_EVALUABLE);
		}
		// The ELEMENT_LINKS type is applied to a clone of the params rather than to the params
		// passed in, and the parent evaluation runs on that clone.
		final EvaluateParams entryParams = params.clone().applyType(EValueType.ELEMENT_LINKS);
		return super.evaluate(entryParams);
	}

	@Override
	public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
		return Collections.emptyList();
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
		return Collections.emptyList();
	}

	@Override
	public boolean containsPrevNextFunction() {
		return false;
	}

	@Override
	public boolean containsNonExistingReference(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
		return false;
	}

	@Override
	public ViewFilterProxy getFilter(final EvaluateParams params) {
		return new ViewUserHomeFilterProxy(entryId, getComparator().toString());
	}
}
