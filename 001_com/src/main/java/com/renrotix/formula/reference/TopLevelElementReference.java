/*
 * Resolves to the top-level element whose id is parsed once at construction. It uses the finder's
 * top-level lookup on each call and ignores the current element and context.
 */
package com.renrotix.formula.reference;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.NumberUtils;

public class TopLevelElementReference extends AbstractRenrotixElementReference {
  private final long objectId;
  
  public TopLevelElementReference(String objectId) {
    this.objectId = NumberUtils.parseId(objectId);
  }
  
  @Override
  protected RenrotixElement getTarget(RenrotixElement currentElement, IGlobalFinder globalFinder, RenrotixElement elementContext, DatasheetEntry entryContext) {
    return globalFinder.findTopLevelElementById(objectId);
  }

}
