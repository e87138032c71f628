/*
 * Resolves to the connection whose id is parsed once from the formula text at construction. Each
 * call looks the connection up through the finder and ignores the current element and any context.
 */
package com.renrotix.formula.reference;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;

public class ConnectionReference extends AbstractRenrotixElementReference {
  private final long connectionId;
  
  public ConnectionReference(String connectionId) {
    this.connectionId = NumberUtils.parseId(connectionId);
  }

  @Override
  protected RenrotixElement getTarget(RenrotixElement currentElement, IGlobalFinder globalFinder, RenrotixElement elementContext, DatasheetEntry entryContext) {
    return globalFinder.findConnectionById(connectionId);
  }
}
