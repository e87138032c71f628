/*
 * Copy analyzer that can also build a clone set, which takes a separate value source element and a
 * datasheet environment besides the base.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;

public interface IElementCloneAnalyzer extends IElementCopyAnalyzer {
    ElementsToCopy findElementsToClone(RenrotixElement base, RenrotixElement valueSource, boolean differentWorlds, IAuthorizationFilter authFilter, DatasheetEnvironment dsEnv);
}
