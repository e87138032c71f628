/*
 * Clones a single element: the copy set comes from base, and every datasheet-visible connection of
 * valueSource is appended straight to its live connection list.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;

public class SingleElementCloneAnalyzer extends SingleElementCopyAnalyzer implements IElementCloneAnalyzer {

    @Override
    public ElementsToCopy findElementsToClone(RenrotixElement base, RenrotixElement valueSource, boolean differentWorlds, IAuthorizationFilter authFilter, DatasheetEnvironment dsEnv) {
        ElementsToCopy elementsToCopy = findElementsToCopy(base, differentWorlds, authFilter);
        // Goes through the live list rather than addElement, so no duplicate check applies.
        elementsToCopy.getConnections().addAll(copyAnalyzerUtil.getConnectionsVisibleOnDatasheet(valueSource, dsEnv));
        return elementsToCopy;
    }
}
