/*
 * Turns a base element into an ElementsToCopy, given a world flag and an authorization filter.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;

public interface IElementCopyAnalyzer {
    ElementsToCopy findElementsToCopy(RenrotixElement base, boolean differentWorlds, IAuthorizationFilter authFilter);
}
