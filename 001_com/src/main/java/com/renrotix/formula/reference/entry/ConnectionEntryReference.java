/*
 * Points at a fixed entry on a fixed connection, with both ids parsed at construction. evaluate
 * and getPossibleTypesOf clone the params, put in the connection and entry found through the
 * finder, and defer to the base class, so the caller's params stay untouched. getReferencedEntry
 * repeats the same two lookups without using the current element, giving the absolute pair that
 * dependency tracking uses.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;

import java.util.List;

public class ConnectionEntryReference extends AbstractSingleTargetEntryReference {
  private final long connectionId;
  private final long connectionEntryId;
  
  public ConnectionEntryReference(String connectionId, String connectionEntryId) {
    this.connectionId = NumberUtils.parseId(connectionId);
    this.connectionEntryId = NumberUtils.parseId(connectionEntryId);
  }

  protected RenrotixConnection getTarget(IGlobalFinder globalFinder) {
    return globalFinder.findConnectionById(connectionId);
  }
  
  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    RenrotixConnection target = getTarget(params.getFinder());

    // A connection that is not found reaches the base class as a null element, which then returns
    // the fallback value.
    return super.evaluate(params
            .clone()
            .applyElement(target)
            .applyEntry(params.getFinder().findDatasheetEntryById(connectionEntryId)));
  }
  
  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    RenrotixConnection target = getTarget(params.getFinder());
    
    return super.getPossibleTypesOf(params
            .clone()
            .applyElement(target)
            .applyEntry(params.getFinder().findDatasheetEntryById(connectionEntryId)));
  }
  
  @Override
  public long getEntryId() {
    // Returns the fixed entry id parsed at construction instead of the default 0.
    return connectionEntryId;
  }
  
  @Override
  public AbsoluteReference getReferencedEntry(RenrotixElement element, DatasheetEntry currentEntry, IGlobalFinder finder) {
    // The lookup is repeated on each call, with nothing cached. Either part may be null when not
    // found.
    return new AbsoluteReference(finder.findConnectionById(connectionId), finder.findDatasheetEntryById(connectionEntryId));
  }
}
