/*
 * Points at a fixed entry on whatever element the formula is evaluated for. The entry is found by
 * id on first use and kept in a field. evaluate keeps the element from the params and swaps in
 * only that entry before deferring to the base class. isAbsolute is false. Dependencies consist of
 * a single value-change dependency from the entry on the current element, with no state-change
 * dependency.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public class RelativeEntryReference extends AbstractSingleTargetEntryReference {
  private final long entryId;
  private DatasheetEntry entry = null;

  public RelativeEntryReference(String entryId) {
    // Long.parseLong is used here, so text that is not a plain number throws NumberFormatException
    // at construction.
    this.entryId = Long.parseLong(entryId);
  }

  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    return super.evaluate(params
            .clone()
            .applyEntry(getEntry(params.getFinder())));
  }

  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    DatasheetEntry entry = getEntry(params.getFinder());
    // The type list comes from the cached entry directly rather than through the base class.
    return entry.getType().getValueType().getAsList();
  }
  
  @Override
  public long getEntryId() {
    return entryId;
  }

  @Override
  public AbsoluteReference getReferencedEntry(RenrotixElement element, DatasheetEntry currentEntry, IGlobalFinder finder) {
    // The element is passed through unchanged, so the referenced pair follows the caller's
    // element.
    return new AbsoluteReference(element, getEntry(finder));
  }

  @Override
  public boolean isAbsolute() {
    return false;
  }

  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    AbsoluteReference referencee = getReferencedEntry(currentElement, currentEntry, dependencyEnvironment.getFinder());
    // There is no null check on the element, unlike the base class. Each call yields exactly one
    // dependency.
    return Collections.singletonList(dependencyEnvironment.getDependencyBuilder()
            .anchor(referencee.getElement(), referencee.getEntry(), ChangeAction.VALUE_CHANGE)
            .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
            .build());
  }

  @Override
  public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return Collections.emptyList();
  }

  // looks the entry up once and caches it for later calls
  private DatasheetEntry getEntry(IGlobalFinder finder) {
    // A null lookup result is not cached, so a missing entry is looked up again on the next call.
    // The first entry found is kept for later calls, even if a different finder is passed in.
    if (entry == null) {
      entry = finder.findDatasheetEntryById(entryId);
    }
    return entry;
  }
}
