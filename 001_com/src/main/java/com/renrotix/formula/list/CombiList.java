/*
 * Item list built from other item lists: evaluateEach hands the same params and callback to each
 * inner list in order, and the inherited queries merge their answers.
 */
package com.renrotix.formula.list;

import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.list.evaluable.EvaluableItem;

import java.util.List;

public class CombiList extends AbstractItemList {
	
	private final List<IItemList> list;

	

	public CombiList(List<IItemList> list) {
		super();
		this.list = list;
	}



	@Override
	public List<? extends IFormulaElement> getList() {
		return list;
	}

	
	@Override
	public void evaluateEach(EvaluateParams params, EvaluableItem evaluableItem) {
		for(IItemList item : list) {
			item.evaluateEach(params, evaluableItem);
		}
	}

}
