/*
 * Refers to a type by an id parsed at construction and evaluates to the type object found through
 * the finder. If no type is found, the value is null with the state NOT_EVALUABLE. It reports no
 * possible value types and no dependencies, and never reports a non-existing reference, so no
 * change elsewhere triggers its recomputation.
 */
package com.renrotix.formula.reference;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.util.NumberUtils;

import java.util.Collections;
import java.util.List;

public class TypeReference implements IExpression {
  private final long typeId;

  public TypeReference(String typeId) {
    this.typeId = NumberUtils.parseId(typeId);
  }

  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    // evaluate always asks the finder, even for id 0. Only getType short-circuits that id.
    RenrotixType result = params.getFinder().findTypeById(typeId);
    if (result == null) {
      return new ScalarValueWithState(null, EntryValueState.NOT_EVALUABLE);
    } else {
      return new ScalarValueWithState(result);
    }
  }

  public long getId() {
    return typeId;
  }

  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    // An empty list is returned instead of any type list, whatever the params.
    return Collections.emptyList();
  }

  public RenrotixType getType(IGlobalFinder globalFinder) {
    // An id of 0 returns null without consulting the finder. Any other id is looked up on each
    // call.
    if (typeId == 0) {
      return null;
    } else {
      return globalFinder.findTypeById(typeId);
    }
  }
  
  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry targetEntry, DependencyEnvironment dependencyEnvironment) {
    return Collections.emptyList();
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
