/*
 * A NOT formula whose view filter wraps the inner expression's filter in a ViewNotFilterProxy. The
 * inner expression must be a ViewFilterProxyConverter, or getFilter throws a ClassCastException.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewNotFilterProxy;

public class ViewNotCondition extends NotFormula implements ViewFilterProxyConverter {

	public ViewNotCondition(IExpression expression) {
		super(expression);
	}

	@Override
	public ViewFilterProxy getFilter(EvaluateParams evaluateParams) {
		return new ViewNotFilterProxy(((ViewFilterProxyConverter) expression).getFilter(evaluateParams));
	}
}
