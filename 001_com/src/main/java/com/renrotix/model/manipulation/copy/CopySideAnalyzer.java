/*
 * Collects the copy side of one base element into an ElementsToCopy, using a world flag and an
 * authorization filter.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;

public interface CopySideAnalyzer {
    ElementsToCopy collectCopySide(RenrotixElement baseElementToCopy, boolean differentWorlds, IAuthorizationFilter authorizationFilter);
}
