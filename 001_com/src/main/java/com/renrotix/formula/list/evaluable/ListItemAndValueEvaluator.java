/*
 * Wraps another evaluable item, compares the incoming value with a fixed right-hand value and
 * passes the comparison result on. If either side is not evaluable, a fallback value for the
 * configured type is forwarded instead. Both branches call the wrapped item exactly once per
 * evaluate call.
 */
package com.renrotix.formula.list.evaluable;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EComparator;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

public class ListItemAndValueEvaluator implements EvaluableItem
{
	private final EvaluableItem evaluator;
	private final EComparator comparator;
	private final ScalarValueWithState rightValue;
	/**
	 * Used only to build the fallback value when a comparison cannot be made.
	 */
	private final EValueType type;

	public ListItemAndValueEvaluator(EvaluableItem evaluator, EComparator comparator,
			ScalarValueWithState rightValue, EValueType type)
	{
		this.evaluator = evaluator;
		this.comparator = comparator;
		this.rightValue = rightValue;
		this.type = type;
	}

	@Override
	public void evaluate(RenrotixElement element, DatasheetEntry entry, ScalarValueWithState previousValue)
	{
		// This check runs first, so within this method the comparator never receives a value whose
		// state is NOT_EVALUABLE.
		if (previousValue.getState() == EntryValueState.NOT_EVALUABLE ||
				rightValue.getState() == EntryValueState.NOT_EVALUABLE)
		{
			evaluator.evaluate(element, entry, ScalarValueWithState.createFallbackValue(type));
		} else
		{
			evaluator.evaluate(element, entry, new ScalarValueWithState(
					comparator.compare(previousValue.getValue(), rightValue.getValue())));
		}
	}
}
