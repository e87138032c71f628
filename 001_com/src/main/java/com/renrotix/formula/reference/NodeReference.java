/*
 * Resolves to the node whose id is parsed once at construction. The lookup goes through the finder
 * on every call, and the current element and context are ignored.
 */
package com.renrotix.formula.reference;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;

public class NodeReference extends AbstractRenrotixElementReference {
  private final long nodeId;
  
  public NodeReference(String nodeId) {
    this.nodeId = NumberUtils.parseId(nodeId);
  }

  @Override
  protected RenrotixElement getTarget(RenrotixElement currentElement, IGlobalFinder globalFinder, RenrotixElement elementContext, DatasheetEntry entryContext) {
    return globalFinder.findNodeById(nodeId);
  }
}
