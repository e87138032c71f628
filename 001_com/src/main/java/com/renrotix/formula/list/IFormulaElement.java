/*
 * Questions every formula element answers: which value types it may produce for given params,
 * which dependencies and state-change dependencies it has for an element and entry, and whether it
 * holds a missing reference or a prev/next function.
 */
package com.renrotix.formula.list;

import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public interface IFormulaElement {

	public abstract List<EValueType> getPossibleTypesOf(EvaluateParams params);

	public abstract List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment);

	/**
	 * Kept apart from getDependencies; NowConstant, for one, returns its clock dependency only
	 * from getDependencies and an empty list here.
	 */
	public abstract List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment);

	public abstract boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment);

	public abstract boolean containsPrevNextFunction();

}
