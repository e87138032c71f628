/*
 * Resolves to the element the formula is evaluated for, or to the element context when one is
 * given. No lookup is done, so the target is null only when both of these are null.
 */
package com.renrotix.formula.reference;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

public class ThisReference extends AbstractRenrotixElementReference {
  @Override
  protected RenrotixElement getTarget(RenrotixElement currentElement, IGlobalFinder globalFinder, RenrotixElement elementContext, DatasheetEntry entryContext) {
    // an explicit element context takes precedence over the current element
    if (elementContext == null) {
      return currentElement;
    } else {
      return elementContext;
    }
  }
}
