/*
 * Wraps another evaluable item: the incoming value is first transformed by a selector list using
 * fixed evaluation parameters, then forwarded with the original element and entry.
 */
package com.renrotix.formula.list.evaluable;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.list.SelectorList;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

public class ListSelectorEvaluator implements EvaluableItem
{

	private final EvaluableItem evaluator;

	private final EvaluateParams params;
	private final SelectorList selector;

	public ListSelectorEvaluator(EvaluableItem evaluator, EvaluateParams params, SelectorList selector)
	{
		this.evaluator = evaluator;
		this.params = params;
		this.selector = selector;
	}

	@Override
	public void evaluate(RenrotixElement element, DatasheetEntry entry, ScalarValueWithState previousValue)
	{
		// The selector sees only the stored params and the previous value; element and entry pass
		// through to the wrapped item unchanged.
		ScalarValueWithState value = selector.calculate(params, previousValue);
		evaluator.evaluate(element, entry, value);
	}
}
