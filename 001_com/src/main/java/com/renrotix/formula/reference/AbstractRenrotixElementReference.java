/*
 * Evaluates a formula term to an element chosen by the subclass through getTarget, which receives
 * the current element, the finder and an optional element and entry context. evaluate first checks
 * the requested type against getAllowedTypes and then wraps the target as the value. A missing
 * target, or one whose validUntil is set, gives the state NOT_EVALUABLE. The only dependency
 * recorded is a final-state-change dependency on the target, so the formula's entry is recomputed
 * when that element's final state changes.
 */
package com.renrotix.formula.reference;

import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

abstract public class AbstractRenrotixElementReference implements IExpression {
  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    // Any requested type outside the allowed list throws IllegalArgumentException. The message
    // reads the entry title, so params must carry an entry here.
    if (!getAllowedTypes().contains(params.getType())) {
      throw new IllegalArgumentException("Type " + params.getType().toString() + " is not allowed for entry " + params.getEntry().getTitle() + ", allowed here one of " + getAllowedTypes());
    }
  
    RenrotixElement result = getTarget(params.getElement(), params.getFinder(), params.getElementContext(), params.getEntryContext());
    // An element with a validUntil value is treated like a missing one. The value still holds the
    // element, but its state is NOT_EVALUABLE.
    if (result == null || result.getValidUntil() != null) {
      return new ScalarValueWithState(result, EntryValueState.NOT_EVALUABLE);
    } else {
      return new ScalarValueWithState(result);
    }
  }

  /**
   * Defaults to the element-link value types. Subclasses may override this to change which
   * requested types evaluate accepts.
   */
  protected List<EValueType> getAllowedTypes() {
    return EValueType.ELEMENT_LINKS.getAsList();
  }
  
  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    return getAllowedTypes();
  }
  
  protected abstract RenrotixElement getTarget(RenrotixElement currentElement, IGlobalFinder globalFinder, RenrotixElement elementContext, DatasheetEntry entryContext);
  
  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry targetEntry, DependencyEnvironment dependencyEnvironment) {
    // The value is the element itself, not any entry of it, so value dependencies are the same as
    // the state-change dependency.
    return getStateChangeDependencies(currentElement, targetEntry, dependencyEnvironment);
  }
  
  @Override
  public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    RenrotixElement targetElement = getTarget(currentElement, dependencyEnvironment.getFinder(), dependencyEnvironment.getElementContext(), dependencyEnvironment.getEntryContext());
    if (targetElement != null) {
      // The anchor has a null entry, so the dependency is on the target element as a whole rather
      // than on one of its entries.
      return Collections.singletonList(dependencyEnvironment.getDependencyBuilder()
              .anchor(targetElement, null, ChangeAction.STATE_CHANGE, ActionDetail.FINAL_STATE_CHANGE)
              .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
              .build());
    } else {
      // An unresolved target yields no dependency. containsNonExistingReference reports this same
      // case as true.
      return Collections.emptyList();
    }
  }
  
  @Override
  public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return getTarget(currentElement, dependencyEnvironment.getFinder(), dependencyEnvironment.getElementContext(), dependencyEnvironment.getEntryContext()) == null;
  }
  
  @Override
  public boolean containsPrevNextFunction() {
    return false;
  }
}
