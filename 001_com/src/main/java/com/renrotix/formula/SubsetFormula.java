/*
 * Takes a contiguous slice of element references from an item list, using index bounds given as
 * text. evaluate resolves the list to the first element-link type it can take. It collects every
 * item value with state filtering turned off and flattens collection values into single values
 * that keep their collection's state. It then returns the locators from position min to max
 * inclusive, where negative bounds count from the end. Empty input, or a first value that is not a
 * Locator, gives an empty list with NOT_EVALUABLE state. Typing, dependencies and reference checks
 * are delegated to the list.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.exceptions.RenrotixParseExceptionFactory;
import com.renrotix.formula.list.IItemList;
import com.renrotix.formula.list.evaluable.ValueCollector;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;
import com.renrotix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubsetFormula implements IExpression {

	private static final Logger logger = LoggerFactory.getLogger(SubsetFormula.class);
	private final IItemList list;
	private final Integer min;
	private final Integer max;

	public SubsetFormula(IItemList list, String min, String max) {
		this.list = list;
		// parseInt runs once here and throws NumberFormatException for text that is not an
		// integer, so bad bounds fail at construction rather than at evaluation.
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public ScalarValueWithState evaluate(EvaluateParams params) {
		// determineType throws a parse exception before any item is evaluated if the list cannot
		// yield an element-link type.
		EValueType typeToUse = determineType(list, params);
		EvaluateParams listParams = params.clone()
				.applyType(typeToUse)
				.applyFilterByState(false);
		ValueCollector collector = new ValueCollector();
		list.evaluateEach(listParams , collector);
		List<ScalarValueWithState> values = collector.getValues();

		// Flatten collection values into single values
		List<ScalarValueWithState> scalarValues = new ArrayList<>();
		for (ScalarValueWithState value: values) {
			if (value.getValue() instanceof Collection) {
				for (Object singleValue: (Collection<?>)value.getValue()) {
					scalarValues.add(new ScalarValueWithState(singleValue, value.getState()));
				}
			} else {
				scalarValues.add(value);
			}
		}

		List<Locator> locators = new ArrayList<>();
		// With no values at all, the result is an empty locator list marked NOT_EVALUABLE, not
		// VALID.
		if (scalarValues.isEmpty()) {
			return new ScalarValueWithState(locators, EntryValueState.NOT_EVALUABLE);
		}
		
		// The source values must be element references
		if (!(scalarValues.get(0).getValue() instanceof Locator)) {
			logger.warn("SUBSET function needs an element reference as source");
			return new ScalarValueWithState(locators, EntryValueState.NOT_EVALUABLE);
		}
		
		int numScalarValues = scalarValues.size();
		// Bounds are clamped into 0..size-1, and negative ones are added to the size. Example with
		// 5 values, min 1 and max -2: start = min(1,4) = 1 and end = max(5-2,0) = 3, so indexes 1
		// to 3 are taken. If start ends up above end, the loop does not run and an empty list
		// comes back as VALID.
		int start = min >= 0 ? Math.min(min, numScalarValues - 1) : Math.max(numScalarValues + min, 0);
		int end = max >= 0 ? Math.min(max, numScalarValues - 1) : Math.max(numScalarValues + max, 0);
		for(int i = start; i <= end; i++) {
			locators.add((Locator)scalarValues.get(i).getValue());
		}		
		return new ScalarValueWithState(locators, EntryValueState.VALID);
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return list.getPossibleTypesOf(params);
	}

	@Override
	public List<Dependency2> getDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return list.getDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return list.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsNonExistingReference(
			RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
		return list.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return list.containsPrevNextFunction();
	}

	private static EValueType determineType(IItemList list, EvaluateParams params) {
		List<EValueType> possibleTypes = list.getPossibleTypesOf(params);
		List<EValueType> allowedTypes = getAllowedTypes();
		List<EValueType> commonTypes = CollectionUtils.orderedIntersection(allowedTypes, possibleTypes);
		if (commonTypes.isEmpty()) {
			throw RenrotixParseExceptionFactory.create(params.getElement(), params.getEntry(), possibleTypes, allowedTypes);
		}
		// The first of the common types is used to evaluate the list.
		return commonTypes.get(0);
	}

	private static List<EValueType> getAllowedTypes() {
		return EValueType.ELEMENT_LINKS.getAsList();
	}
}
