/*
 * Points at a fixed entry on a fixed node, with both ids parsed at construction. evaluate and
 * getPossibleTypesOf clone the params, substitute the node and entry found through the finder, and
 * defer to the base class, leaving the caller's params unchanged. getReferencedEntry performs the
 * same lookups to give the absolute pair used for dependency tracking, regardless of the current
 * element.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.util.NumberUtils;

import java.util.List;

public class NodeEntryReference extends AbstractSingleTargetEntryReference {
  /**
   * Both ids are held boxed, and getEntryId unboxes the entry id on return.
   */
  private final Long nodeId;
  private final Long nodeEntryId;
  
  public NodeEntryReference(String nodeId, String nodeEntryId) {
    this.nodeId = NumberUtils.parseId(nodeId);
    this.nodeEntryId = NumberUtils.parseId(nodeEntryId);
  }
  
  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    RenrotixNode target = params.getFinder().findNodeById(nodeId);
    
    return super.evaluate(params
            .clone()
            .applyElement(target)
            .applyEntry(params.getFinder().findDatasheetEntryById(nodeEntryId)));
  }
  
  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    RenrotixNode target = params.getFinder().findNodeById(nodeId);
    DatasheetEntry entry = params.getFinder().findDatasheetEntryById(nodeEntryId);
    
    // Element and entry are swapped only in the clone, so the base class reads the type list from
    // the looked-up entry.
    return super.getPossibleTypesOf(params
            .clone()
            .applyElement(target)
            .applyEntry(entry));
  }
  
  @Override
  public long getEntryId() {
    return nodeEntryId;
  }
  
  @Override
  public AbsoluteReference getReferencedEntry(RenrotixElement element, DatasheetEntry currentEntry, IGlobalFinder finder) {
    // Node and entry are looked up again on each call. Either part may be null when not found.
    return new AbsoluteReference(finder.findNodeById(nodeId), finder.findDatasheetEntryById(nodeEntryId));
  }
}
