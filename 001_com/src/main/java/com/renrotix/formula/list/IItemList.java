/*
 * Formula element that can feed its items, one by one, to an EvaluableItem callback.
 */
package com.renrotix.formula.list;

import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.list.evaluable.EvaluableItem;

public interface IItemList extends IFormulaElement {

	public void evaluateEach(EvaluateParams params, EvaluableItem evaluableItem);

}
