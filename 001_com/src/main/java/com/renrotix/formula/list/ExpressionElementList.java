/*
 * Adapts a single expression into an item list. evaluateEach evaluates the expression once. When
 * the value is a Collection, it calls the callback once per element, each wrapped with the state
 * of the whole result; any other value is passed on as one item. Possible types are narrowed to
 * the list types the expression can produce, and all dependency and reference queries go to the
 * expression unchanged.
 */
package com.renrotix.formula.list;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.formula.list.evaluable.EvaluableItem;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.Collection;
import java.util.List;

public class ExpressionElementList implements IItemList {

	private final IExpression expression;

	public ExpressionElementList(IExpression expression) {
		super();
		this.expression = expression;
	}

	

	@Override
	public void evaluateEach(EvaluateParams params, EvaluableItem evaluableItem) {
		ScalarValueWithState result = expression.evaluate(params);
		// An empty collection calls the callback zero times. A null value is not a Collection, so
		// it goes on as a single item.
		if(result.getValue() instanceof Collection) {
			for(Object value : (Collection<?>) result.getValue()) {
				evaluableItem.evaluate(params.getElement(), params.getEntry(), new ScalarValueWithState(value, result.getState()));
			}
		} else {
			evaluableItem.evaluate(params.getElement(), params.getEntry(), result);
		}
	}



	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		List<EValueType> expressionTypes = expression.getPossibleTypesOf(params);
		// Only types found both in EValueType.LIST_TYPES and among the expression's types remain,
		// so an expression whose types all lie outside LIST_TYPES gives an empty list.
		return CollectionUtils.orderedIntersection(EValueType.LIST_TYPES, expressionTypes);
	}



	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
											 DependencyEnvironment dependencyEnvironment) {
		return expression.getDependencies(currentElement, currentEntry, dependencyEnvironment);
	}



	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return expression.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}



	@Override
	public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return expression.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}



	@Override
	public boolean containsPrevNextFunction() {
		return expression.containsPrevNextFunction();
	}

}
