/*
 * Base for item lists that combine several formula elements: each query walks getList() in order
 * and merges the children's answers. Type and dependency queries concatenate every child's result
 * into a new list, so duplicates are kept and an empty child list gives an empty result. The two
 * boolean checks stop at the first child that reports true and return false for an empty child
 * list. Subclasses supply getList() and evaluateEach.
 */
package com.renrotix.formula.list;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractItemList implements IItemList {

	public abstract List<? extends IFormulaElement> getList();
	

	@Override
	public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
		// Nothing is de-duplicated: two children each returning [DATE] give [DATE, DATE].
		List<EValueType> possibleTypes = new ArrayList<>();
		for(IFormulaElement object : getList()) {
			possibleTypes.addAll(object.getPossibleTypesOf(params));
		}
		return possibleTypes;
	}



	@Override
	public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
											 DependencyEnvironment dependencyEnvironment) {
		List<Dependency2> dependencies = new ArrayList<>();
		for(IFormulaElement object : getList()) {
			dependencies.addAll(object.getDependencies(currentElement, currentEntry, dependencyEnvironment));
		}
		return dependencies;
	}

	@Override
	public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		List<Dependency2> dependencies = new ArrayList<>();
		for(IFormulaElement object : getList()) {
			dependencies.addAll(object.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
		}
		return dependencies;
	}

	@Override
	public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry,
			DependencyEnvironment dependencyEnvironment) {
		for(IFormulaElement object : getList()) {
			// Later children are not queried once one of them reports a missing reference.
			if(object.containsNonExistingReference(currentElement, currentEntry, dependencyEnvironment)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsPrevNextFunction() {
		for(IFormulaElement object : getList()) {
			if(object.containsPrevNextFunction()) {
				return true;
			}
		}
		return false;
	}

}
