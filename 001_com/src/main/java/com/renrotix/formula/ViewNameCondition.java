/*
 * A view condition on the view name. getFilter evaluates the expression as a STRING and packs the
 * comparator's text and the resulting value into a ViewNameFilterProxy.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewNameFilterProxy;
import com.renrotix.formula.replace.AbstractViewConditionWithExpression;
import com.renrotix.model.EValueType;

import java.util.List;

public class ViewNameCondition extends AbstractViewConditionWithExpression {

	public ViewNameCondition(EComparator comparator, IExpression expression) {
		super(comparator, expression);
	}

	@Override
	public ViewFilterProxy getFilter(EvaluateParams evaluateParams) {
		EvaluateParams newEvaluateParams = evaluateParams.applyType(EValueType.STRING);
		// toString() is called on the evaluated value, so a null value throws a
		// NullPointerException here.
		return new ViewNameFilterProxy(getComparator().toString(), evaluate(newEvaluateParams).getValue().toString());
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams evaluateParams) {
		// Always reports STRING as the only possible type.
		return EValueType.STRING.getAsList();
	}
}
