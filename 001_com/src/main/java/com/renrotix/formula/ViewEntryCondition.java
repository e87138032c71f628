/*
 * A view condition that compares one datasheet entry, chosen by id and index, against a right-hand
 * expression. It can be evaluated as a formula and can also be turned into a view filter.
 * getEntryType derives the comparison type from the left entry's type, the index and the kind of
 * right side, and evaluate and getFilter both use that type. getFilter builds a value filter when
 * the right side has to be evaluated, and a row filter that compares against another entry's id
 * when it does not.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewRowFilterProxy;
import com.renrotix.datasheet.proxy.ViewValueFilterProxy;
import com.renrotix.formula.reference.entry.RelativeEntryReference;
import com.renrotix.formula.reference.entry.ThisEntryReference;
import com.renrotix.formula.replace.AbstractViewConditionWithExpression;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;
import com.renrotix.view.filters.ViewFilterValueTypeStrategy;

import java.util.Collections;
import java.util.List;

public class ViewEntryCondition extends AbstractViewConditionWithExpression {

	/**
	 * Parsed with Long.parseLong, so non-numeric text throws a NumberFormatException. A negative
	 * id makes evaluate return NOT_EVALUABLE.
	 */
	private final long entryId;
	private final int index;

	public ViewEntryCondition(String entryId, String index, EComparator comparator, IExpression expression) {
		super(comparator, expression);
		this.entryId = Long.parseLong(entryId);
		// The index is parsed through NumberUtils.parseId and narrowed to an int.
		this.index = NumberUtils.parseId(index).intValue();
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams evaluateParams) {
		// A negative id returns false with NOT_EVALUABLE before any finder lookup is made.
		if (entryId < 0) {
			return new ScalarValueWithState(false, EntryValueState.NOT_EVALUABLE);
		}
		EDatasheetType entryType = getEntryType(evaluateParams.getFinder());
		// The comparison runs in the value type of the derived entry type, on a clone, so the
		// caller's params are not changed.
		EvaluateParams newEvaluateParams = evaluateParams.clone().applyType(entryType.getValueType());
		return super.evaluate(newEvaluateParams);
	}

	@Override
	public List<Dependency2> getDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		if (expression != null) {
			return expression.getDependencies(contextElement, contextEntry, dependencyEnvironment);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement contextElement, DatasheetEntry contextEntry,
														DependencyEnvironment dependencyEnvironment) {
		if (expression != null) {
			return expression.getStateChangeDependencies(contextElement, contextEntry, dependencyEnvironment);
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement contextElement, DatasheetEntry contextEntry, DependencyEnvironment dependencyEnvironment) {
		return expression != null && expression.containsNonExistingReference(contextElement, contextEntry, dependencyEnvironment);
	}

	public boolean hasRightEntryReference() {
		// True only when the right side is a RelativeEntryReference.
		return expression instanceof RelativeEntryReference;
	}

	/**
	 * Returns -1 when the right side is not an entry reference.
	 */
	public long getRightEntryId() {
		if (expression instanceof RelativeEntryReference) {
			return ((RelativeEntryReference) expression).getEntryId();
		} else {
			return -1;
		}
	}

	public boolean requiresValueEvaluation() {
		// True for a ThisEntryReference and for anything that is not a RelativeEntryReference. Any
		// other relative reference yields a row filter instead of a value comparison.
		return (expression instanceof ThisEntryReference) || !(expression instanceof RelativeEntryReference);
	}

	/**
	 * Calls evaluate, which derives the entry type once, then derives it again here so the same
	 * type can serialize the value.
	 */
	public String getSerializedValue(EvaluateParams evaluateParams) {
		ScalarValueWithState scalarValue = evaluate(evaluateParams);
		EDatasheetType valueType = getEntryType(evaluateParams.getFinder());
		return valueType.serialize(scalarValue.getValue());
	}

	public EDatasheetType getEntryType(IGlobalFinder finder) {
		// The type is chosen in one of three ways. If the right side is an entry reference, the
		// type combines the left type, the index and the right entry's type. If the right side is
		// a UserDefinedValue, STRING is used as the right type. Otherwise only the left type and
		// the index are used.
		DatasheetEntry entry = finder.findDatasheetEntryById(entryId);
		if (hasRightEntryReference()) {
			DatasheetEntry rightEntry = finder.findDatasheetEntryById(getRightEntryId());
			return ViewFilterValueTypeStrategy.getValueType(entry.getType(), index, rightEntry.getType());
		} else {
			if (isUserDefinedValue(expression)) {
				return ViewFilterValueTypeStrategy.getValueType(entry.getType(), index, EDatasheetType.STRING);
			} else {
				return ViewFilterValueTypeStrategy.getValueType(entry.getType(), index);
			}
		}
	}

	private static boolean isUserDefinedValue(IExpression expression) {
		return expression instanceof UserDefinedValue;
	}

	@Override
	public ViewFilterProxy getFilter(EvaluateParams evaluateParams) {
		EDatasheetType valueType = getEntryType(evaluateParams.getFinder());
		// Example: if the right side is a RelativeEntryReference to entry 42 and not a
		// ThisEntryReference, the result is a row filter with right entry id 42. Otherwise the
		// evaluated value is serialized into a value filter.
		if (requiresValueEvaluation()) {
			String serializedValue = getSerializedValue(evaluateParams);
			return new ViewValueFilterProxy(entryId, index, getComparator().toString(), valueType.getTitle(), serializedValue);
		} else {
			return new ViewRowFilterProxy(entryId, index, getComparator().toString(), valueType.getTitle(), getRightEntryId());
		}
	}
}
