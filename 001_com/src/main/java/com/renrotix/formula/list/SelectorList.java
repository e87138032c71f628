/*
 * Item list that applies a selector, built with a subKey, to each item of an inner list.
 * evaluateEach first passes the incoming params through the inherited correct step. It then runs
 * the inner list with those params and a ListSelectorEvaluator that wraps the caller's callback,
 * the same params and this selector. Possible types are the inner list's types passed through
 * changeTypes, and dependency and reference queries go to the inner list unchanged.
 */
package com.renrotix.formula.list;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.AbstractSelector;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.list.evaluable.EvaluableItem;
import com.renrotix.formula.list.evaluable.ListSelectorEvaluator;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public class SelectorList extends AbstractSelector implements IItemList {

	private final IItemList list;

	public SelectorList(IItemList list, String subKey) {
		super(subKey);
		this.list = list;
	}

	@Override
	public void evaluateEach(EvaluateParams inputParams, EvaluableItem evaluableItem) {
		// The inner list and the wrapping evaluator both get the corrected params, not the input
		// ones, so both work in the same context.
		EvaluateParams params = correct(inputParams);
		list.evaluateEach(params, new ListSelectorEvaluator(evaluableItem, params, this));
	}

	@Override
	protected DatasheetEntry getReferencedEntry(EvaluateParams params) {
		return null;
	}

	@Override
	protected List<EValueType> getInnerTypes(EvaluateParams params) {
		// Unlike getPossibleTypesOf, this returns the inner list's types without changeTypes.
		return list.getPossibleTypesOf(params);
	}

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		return changeTypes(list.getPossibleTypesOf(params));
	}

	
	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return list.getDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return list.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		return list.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment);
	}

	@Override
	public boolean containsPrevNextFunction() {
		return list.containsPrevNextFunction();
	}

}
