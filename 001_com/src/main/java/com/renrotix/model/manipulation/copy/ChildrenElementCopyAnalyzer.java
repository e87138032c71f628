package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the base element with everything below it: a node with all its current children, an
 * aspect or a top-level element with its aspects and their node trees. The current connections
 * at the copied nodes are taken along.
 */
public class ChildrenElementCopyAnalyzer implements IElementCopyAnalyzer, CopySideAnalyzer {

    protected final CopyAnalyzerUtil copyAnalyzerUtil = new CopyAnalyzerUtil();

    @Override
    public ElementsToCopy findElementsToCopy(RenrotixElement base, boolean differentWorlds, IAuthorizationFilter authFilter) {
        return collectCopySide(base, differentWorlds, authFilter);
    }

    @Override
    public ElementsToCopy collectCopySide(RenrotixElement baseElementToCopy, boolean differentWorlds, IAuthorizationFilter authorizationFilter) {
        ElementsToCopy elementsToCopy = new ElementsToCopy(authorizationFilter);
        copyAnalyzerUtil.addElement(elementsToCopy, baseElementToCopy);
        if (baseElementToCopy.getIsConnection()) {
            return elementsToCopy;
        }
        List<RenrotixNode> nodes = new ArrayList<>();
        if (baseElementToCopy.getIsNode()) {
            nodes.add((RenrotixNode) baseElementToCopy);
        } else {
            if (baseElementToCopy.getIsTopLevel()) {
                // aspects without current nodes are copied too
                copyAnalyzerUtil.getElementDAOs().getAspectDAO().findAllCurrentByTopLevelId(baseElementToCopy.getId()).forEach(elementsToCopy::addElement);
            }
            for (RenrotixNode rootNode : copyAnalyzerUtil.findRootNodes(baseElementToCopy)) {
                elementsToCopy.addElement(rootNode.getAspect());
                nodes.add(rootNode);
            }
        }
        List<RenrotixNode> nodesWithChildren = new ArrayList<>();
        for (RenrotixNode node : nodes) {
            nodesWithChildren.add(node);
            nodesWithChildren.addAll(node.getAllCurrentChildren());
        }
        for (RenrotixNode node : nodesWithChildren) {
            elementsToCopy.addElement(node);
        }
        copyAnalyzerUtil.addConnections(elementsToCopy, nodesWithChildren, differentWorlds);
        elementsToCopy.sortNodes();
        return elementsToCopy;
    }
}
