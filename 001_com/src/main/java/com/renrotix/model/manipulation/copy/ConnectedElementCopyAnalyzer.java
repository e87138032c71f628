package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.util.List;

/**
 * Copies what the children analyzer copies, plus the nodes at the other end of the connections
 * taken along. Nodes the user cannot read are copied with an empty datasheet.
 */
public class ConnectedElementCopyAnalyzer extends ChildrenElementCopyAnalyzer implements ConnectedSideAnalyzer {

    @Override
    public ElementsToCopy findElementsToCopy(RenrotixElement base, boolean differentWorlds, IAuthorizationFilter authFilter) {
        ElementsToCopy elementsToCopy = collectCopySide(base, differentWorlds, authFilter);
        elementsToCopy.merge(collectConnectedSide(elementsToCopy.getAllNodes(), differentWorlds, authFilter));
        elementsToCopy.sortNodes();
        return elementsToCopy;
    }

    @Override
    public ElementsToCopy collectConnectedSide(List<RenrotixNode> elements, boolean differentWorlds, IAuthorizationFilter authFilter) {
        ElementsToCopy connectedSide = new ElementsToCopy(authFilter);
        for (RenrotixConnection connection : copyAnalyzerUtil.findCurrentConnections(elements)) {
            connectedSide.addElement(connection);
            connectedSide.addElement(connection.getSourceNode());
            connectedSide.addElement(connection.getTargetNode());
        }
        return connectedSide;
    }
}
