/*
 * An OR expression that can also turn itself into a view filter. Each child that implements
 * ViewFilterProxyConverter is converted, and the results are combined into one ViewOrFilterProxy.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.datasheet.proxy.ViewOrFilterProxy;
import com.renrotix.formula.list.CombiList;
import com.renrotix.formula.list.IFormulaElement;
import com.renrotix.formula.list.IItemList;

import java.util.ArrayList;
import java.util.List;

public class ViewOrCondition extends OrExpression implements ViewFilterProxyConverter {

	public ViewOrCondition(IItemList expressions, EAggregationEvaluation aggregationEvaluation) {
		super(expressions, aggregationEvaluation);
	}

	public ViewOrCondition(IItemList expressions) {
		// Passes a null aggregation evaluation to the superclass.
		this(expressions, null);
	}

	@Override
	public ViewFilterProxy getFilter(EvaluateParams evaluateParams) {
		List<ViewFilterProxy> filters = new ArrayList<>();
		// The inherited list must be a CombiList. Any other IItemList makes this cast throw a
		// ClassCastException.
		CombiList combiList = (CombiList) list;
		for (IFormulaElement converter : combiList.getList()) {
			// Children that are not converters are left out of the filter. If none qualify, the OR
			// proxy gets an empty list.
			if (converter instanceof ViewFilterProxyConverter) {
				filters.add(((ViewFilterProxyConverter) converter).getFilter(evaluateParams));
			}
		}
		return new ViewOrFilterProxy(filters);
	}
}
