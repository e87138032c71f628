/*
 * Adds dependency tracking for references that point at exactly one element and entry pair.
 * Subclasses supply that pair as an AbsoluteReference through getReferencedEntry. getDependencies
 * records a value-change dependency on the referenced entry. When the referenced element is a
 * different element, it also records a final-state-change dependency on that element, and
 * getStateChangeDependencies returns only that second dependency. containsNonExistingReference is
 * true when either the element or the entry was not found.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractSingleTargetEntryReference extends AbstractEntryReference {
  public abstract AbsoluteReference getReferencedEntry(RenrotixElement element, DatasheetEntry currentEntry, IGlobalFinder finder);
  
  /**
   * This overload takes the element, entry and finder from the evaluation params.
   */
  public AbsoluteReference getReferencedEntry(EvaluateParams params) {
    return getReferencedEntry(params.getElement(), params.getEntry(), params.getFinder());
  }
  
  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    // getReferencedEntry must return a non-null AbsoluteReference. Only its element or entry may
    // be null.
    AbsoluteReference referencee = getReferencedEntry(currentElement, currentEntry, dependencyEnvironment.getFinder());

    // An unresolved element yields no dependencies at all, not even the value-change one.
    if (referencee.getElement() == null) {
      return Collections.emptyList();
    }

    List<Dependency2> dependencies = new ArrayList<>();
    
    dependencies.add(dependencyEnvironment.getDependencyBuilder()
            .absoluteAnchor(referencee.getElement(), referencee.getEntry(), ChangeAction.VALUE_CHANGE)
            .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
            .build());

    // Ids decide whether the target is the same element. For example, the current element 7
    // referencing element 7 gives one dependency, while referencing element 8 gives two.
    if (!referencee.getElement().getId().equals(currentElement.getId())) {
      dependencies.add(getStateChangeDependency(dependencyEnvironment, referencee, currentElement, currentEntry));
    }
    
    return dependencies;
  }
  
  @Override
  public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    AbsoluteReference referencee = getReferencedEntry(currentElement, currentEntry, dependencyEnvironment.getFinder());
    
    // The same rule as in getDependencies applies: a state-change dependency exists only for a
    // found element with a different id.
    if (referencee.getElement() != null && !referencee.getElement().getId().equals(currentElement.getId())) {
      return Collections.singletonList(getStateChangeDependency(dependencyEnvironment, referencee, currentElement, currentEntry));
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * The anchor carries a null entry, so any final state change of the referenced element updates
   * the current entry.
   */
  private Dependency2 getStateChangeDependency(DependencyEnvironment dependencyEnvironment, AbsoluteReference referencee, RenrotixElement currentElement, DatasheetEntry currentEntry) {
    return dependencyEnvironment.getDependencyBuilder()
            .absoluteAnchor(referencee.getElement(), null, ChangeAction.STATE_CHANGE, ActionDetail.FINAL_STATE_CHANGE)
            .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
            .build();
  }
  
  @Override
  public boolean containsNonExistingReference(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    AbsoluteReference referencee = getReferencedEntry(currentElement, currentEntry, dependencyEnvironment.getFinder());
    // A found element without a found entry also counts as non-existing.
    return referencee.getElement() == null || referencee.getEntry() == null;
  }

  @Override
  public boolean containsPrevNextFunction() {
    return false;
  }
}
