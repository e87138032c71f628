package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.util.Collections;

/**
 * Copies a node together with its parent nodes up to the root, so the copy keeps its position in
 * the tree; only the base node's connections are taken along. Other elements are copied alone.
 */
public class SingleUpElementCopyAnalyzer implements IElementCopyAnalyzer {

    protected final CopyAnalyzerUtil copyAnalyzerUtil = new CopyAnalyzerUtil();

    @Override
    public ElementsToCopy findElementsToCopy(RenrotixElement base, boolean differentWorlds, IAuthorizationFilter authFilter) {
        ElementsToCopy elementsToCopy = new ElementsToCopy(authFilter);
        copyAnalyzerUtil.addElement(elementsToCopy, base);
        if (base.getIsNode()) {
            RenrotixNode node = (RenrotixNode) base;
            for (RenrotixNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
                elementsToCopy.addElement(parent);
            }
            copyAnalyzerUtil.addConnections(elementsToCopy, Collections.singletonList(node), differentWorlds);
            elementsToCopy.sortNodes();
        }
        return elementsToCopy;
    }
}
