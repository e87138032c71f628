package com.renrotix.model.manipulation.copy;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EDirection;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.util.ScopeEntityUtils;

import grails.util.Holders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared steps of the copy analyzers. The analyzers are created without arguments, so the element
 * DAOs come from the Spring bean named elementDAOs in the Grails main context.
 */
public class CopyAnalyzerUtil {

    /**
     * Adds the element to the list of its kind.
     */
    public void addElement(ElementsToCopy elementsToCopy, RenrotixElement element) {
        if (element.getIsTopLevel()) {
            elementsToCopy.addElement((RenrotixTopLevelElement) element);
        } else if (element.getIsAspect()) {
            elementsToCopy.addElement((RenrotixAspect) element);
        } else if (element.getIsNode()) {
            elementsToCopy.addElement((RenrotixNode) element);
        } else {
            elementsToCopy.addElement((RenrotixConnection) element);
        }
    }

    /**
     * Adds the current connections at the given nodes. Copied into a different world, only
     * connections between two of the given nodes are taken, since the other end would not exist
     * there.
     */
    public void addConnections(ElementsToCopy elementsToCopy, List<RenrotixNode> nodes, boolean differentWorlds) {
        Set<Long> nodeIds = ScopeEntityUtils.getIdSet(nodes);
        for (RenrotixConnection connection : findCurrentConnections(nodes)) {
            if (!differentWorlds || (nodeIds.contains(connection.getSourceNode().getId())
                    && nodeIds.contains(connection.getTargetNode().getId()))) {
                elementsToCopy.addElement(connection);
            }
        }
    }

    /**
     * The current connections at the given nodes, each once, in the order found.
     */
    public List<RenrotixConnection> findCurrentConnections(List<RenrotixNode> nodes) {
        Map<Long, RenrotixConnection> connections = new LinkedHashMap<>();
        for (RenrotixNode node : nodes) {
            for (RenrotixConnection connection : getElementDAOs().getConnectionDAO().findAllCurrentByNodeId(node.getId())) {
                connections.putIfAbsent(connection.getId(), connection);
            }
        }
        return new ArrayList<>(connections.values());
    }

    /**
     * The current root nodes of the aspect; a top-level element gives the root nodes of all its
     * aspects.
     */
    public List<RenrotixNode> findRootNodes(RenrotixElement container) {
        Long topLevelId = container.getIsAspect() ? ((RenrotixAspect) container).getTopLevel().getId() : container.getId();
        List<RenrotixNode> rootNodes = new ArrayList<>();
        for (RenrotixNode rootNode : getElementDAOs().getNodeDAO().findAllCurrentRootNodesByTleId(topLevelId)) {
            if (!container.getIsAspect() || rootNode.getAspect().hasSameDatabaseId(container)) {
                rootNodes.add(rootNode);
            }
        }
        return rootNodes;
    }

    /**
     * The current connections of a node that its datasheet shows: those of the connection types
     * of its connection buttons, in the button's direction (OUTGOING: the node is the source,
     * INCOMING: the target, none: either). Other elements show no connections.
     */
    public List<RenrotixConnection> getConnectionsVisibleOnDatasheet(RenrotixElement element, DatasheetEnvironment dsEnv) {
        Map<Long, RenrotixConnection> visible = new LinkedHashMap<>();
        if (!element.getIsNode()) {
            return new ArrayList<>();
        }
        for (DatasheetEntry entry : element.getDatasheet().getEntries()) {
            ButtonDefinition button = entry.getType() == EDatasheetType.CONNECTION_BUTTON ? entry.getButtonDefinition() : null;
            if (button == null || button.getConnectionType() == null) {
                continue;
            }
            List<RenrotixConnection> connections = dsEnv.getElementDAOHolder().getConnectionDAO()
                    .findAllCurrentByNodeAndConnectionTypeAndImaginaryState(element.getId(), button.getConnectionType().getId(), null);
            for (RenrotixConnection connection : connections) {
                boolean isSource = connection.getSourceNode().hasSameDatabaseId(element);
                boolean isTarget = connection.getTargetNode().hasSameDatabaseId(element);
                if (button.getDirection() == null || (button.getDirection() == EDirection.OUTGOING && isSource)
                        || (button.getDirection() == EDirection.INCOMING && isTarget)) {
                    visible.putIfAbsent(connection.getId(), connection);
                }
            }
        }
        return new ArrayList<>(visible.values());
    }

    ElementDAOHolder getElementDAOs() {
        return (ElementDAOHolder) Holders.getGrailsApplication().getMainContext().getBean("elementDAOs");
    }
}
