/*
 * Evaluates to the name of the element the formula is evaluated for, typed as a string. Its only
 * dependency is a name-change dependency on that same element, which updates the current entry, so
 * renaming the element triggers recomputation. It has no state-change dependencies and never
 * reports a non-existing reference.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.Collections;
import java.util.List;

public class ElementNameReference implements IExpression {
  public ElementNameReference() {
  }

  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    // The name is read straight from params.getElement(), with no element context and no null
    // check.
    return new ScalarValueWithState(params.getElement().getName());
  }
  
  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    return EValueType.STRING.getAsList();
  }

  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    // The empty state-change list is copied into a mutable list so that the name dependency can be
    // appended to it. Collections.emptyList itself cannot be added to.
    List<Dependency2> dependencies = CollectionUtils.asArrayList(getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
    dependencies.add(dependencyEnvironment.getDependencyBuilder()
            .anchor(currentElement, ChangeAction.NAME_CHANGE)
            .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
            .build());
    return dependencies;
  }

  @Override
  public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return Collections.emptyList();
  }
  
  @Override
  public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return false;
  }

  @Override
  public boolean containsPrevNextFunction() {
    return false;
  }
}
