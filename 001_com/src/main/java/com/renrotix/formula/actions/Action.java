/*
 * Contract for a formula action: execute receives the evaluation params, the current and the new
 * result and a new state string. The two dependency methods list what the action depends on, one
 * for value changes and one for state changes.
 */
package com.renrotix.formula.actions;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;

public interface Action {
	String RED = "RED";
	String YELLOW = "YELLOW";
	String GREEN = "GREEN";
	String NONE = "NONE";

	void execute(EvaluateParams evaluateParams, ScalarValueWithState currentResult, ScalarValueWithState newResult, String newState);

	List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment);

	List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment);
}
