/*
 * Builds the copy set for one base element: the base goes in through the shared helper, and only
 * when the base is a node are its connections gathered as well, all into a fresh set that uses the
 * given authorization filter.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.util.Collections;

/**
 * Copies the base element alone; a node takes its current connections along.
 */
public class SingleElementCopyAnalyzer implements IElementCopyAnalyzer {

    protected final CopyAnalyzerUtil copyAnalyzerUtil = new CopyAnalyzerUtil();

    @Override
    public ElementsToCopy findElementsToCopy(RenrotixElement base, boolean differentWorlds, IAuthorizationFilter authFilter) {
        ElementsToCopy elementsToCopy = new ElementsToCopy(authFilter);
        copyAnalyzerUtil.addElement(elementsToCopy, base);
        if (base.getIsNode()) {
            // The cast holds because getIsNode was checked, and differentWorlds is passed to the
            // helper unchanged; non-node elements get no connections at all.
            copyAnalyzerUtil.addConnections(elementsToCopy, Collections.singletonList((RenrotixNode) base), differentWorlds);
        }
        return elementsToCopy;
    }
}
