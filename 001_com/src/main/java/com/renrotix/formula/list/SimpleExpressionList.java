/*
 * Item list over a fixed list of expressions: evaluateEach evaluates each expression with the same
 * params and passes each whole result to the callback. Unlike ExpressionElementList, a collection
 * value stays one item.
 */
package com.renrotix.formula.list;

import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.formula.list.evaluable.EvaluableItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleExpressionList extends AbstractItemList {
	
	private final List<IExpression> list;

	public SimpleExpressionList(IExpression e) {
		list = new ArrayList<>();
		list.add(e);
	}

	public SimpleExpressionList(List<IExpression> list) {
		super();
		this.list = list;
	}



	@Override
	public List<IExpression> getList() {
		return list;
	}


	@Override
	public void evaluateEach(EvaluateParams params, EvaluableItem evaluableItem) {
		for(IExpression expression : list) {
			evaluableItem.evaluate(params.getElement(), params.getEntry(), expression.evaluate(params));
		}
	}

}
