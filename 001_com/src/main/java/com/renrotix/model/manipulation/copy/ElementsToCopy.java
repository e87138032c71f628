/*
 * Collects the elements a copy will touch, split into top-level elements, aspects, readable nodes,
 * unreadable nodes and connections. The add methods reject any id already recorded, whatever its
 * kind. The authorization filter given at construction decides whether a node lands in nodes or
 * emptyDatasheetNodes. The getters hand out the live lists, so callers such as the clone analyzers
 * edit them in place; setConnections, filterHomeConnections, sortNodes and merge reshape the set
 * afterwards.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.model.EConnectStrategy;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.ConnectionToHomeConfig;
import com.renrotix.util.ScopeEntityUtils;
import com.renrotix.util.comparator.NodeHierarchyComparator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementsToCopy {
    private final List<RenrotixTopLevelElement> topLevels = new ArrayList<>();
    private final List<RenrotixAspect> aspects = new ArrayList<>();
    private final List<RenrotixNode> nodes = new ArrayList<>();
    private final List<RenrotixConnection> connections = new ArrayList<>();
    private final List<RenrotixNode> emptyDatasheetNodes = new ArrayList<>();
    /**
     * Ids recorded by addElement, addEmptyDatasheetNode and setConnections; contains reads only
     * this set, not the lists.
     */
    private final Set<Long> existingIds = new HashSet<>();

    private final IAuthorizationFilter authorizationFilter;

    public ElementsToCopy(IAuthorizationFilter authorizationFilter) {
        this.authorizationFilter = authorizationFilter;
    }

    public boolean addElement(RenrotixTopLevelElement topLevel) {
        if (contains(topLevel.getId())) {
            return false;
        }
        existingIds.add(topLevel.getId());
        return topLevels.add(topLevel);
    }

    public boolean addElement(RenrotixAspect aspect) {
        if (contains(aspect.getId())) {
            return false;
        }
        existingIds.add(aspect.getId());
        return aspects.add(aspect);
    }

    /**
     * The id is recorded before the readability check, so a node goes into exactly one of nodes or
     * emptyDatasheetNodes.
     */
    public boolean addElement(RenrotixNode node) {
        if (contains(node.getId())) {
            return false;
        }
        existingIds.add(node.getId());
        if (authorizationFilter.isReadable(node)) {
            return nodes.add(node);
        }
        return emptyDatasheetNodes.add(node);
    }

    public boolean addElement(RenrotixConnection connection) {
        if (contains(connection.getId())) {
            return false;
        }
        existingIds.add(connection.getId());
        return connections.add(connection);
    }

    /**
     * Skips the authorization filter and files a new node as unreadable.
     */
    public boolean addEmptyDatasheetNode(RenrotixNode node) {
        if (contains(node.getId())) {
            return false;
        }
        existingIds.add(node.getId());
        return emptyDatasheetNodes.add(node);
    }

    /**
     * Old connection ids are removed before the new ones are added, so contains reflects only the
     * new list. The argument must not be the list returned by getConnections, because that list is
     * cleared before the copy.
     */
    public void setConnections(List<RenrotixConnection> connections) {
        if (this.connections.size() > 0) {
            for (RenrotixConnection conn : this.connections) {
                existingIds.remove(conn.getId());
            }
        }
        for (RenrotixConnection conn : connections) {
            existingIds.add(conn.getId());
        }
        this.connections.clear();
        this.connections.addAll(connections);
    }

    public List<RenrotixTopLevelElement> getTopLevels() {
        return topLevels;
    }

    public List<RenrotixAspect> getAspects() {
        return aspects;
    }

    public List<RenrotixNode> getNodes() {
        return nodes;
    }

    public List<RenrotixNode> getEmptyDatasheetNodes() {
        return emptyDatasheetNodes;
    }

    /**
     * New list with readable nodes first, then unreadable ones; changing it leaves this object
     * unchanged.
     */
    public List<RenrotixNode> getAllNodes() {
        List<RenrotixNode> allNodes = new ArrayList<>(nodes);
        allNodes.addAll(emptyDatasheetNodes);
        return allNodes;
    }

    public List<RenrotixConnection> getConnections() {
        return connections;
    }

    public boolean contains(Long id) {
        return existingIds.contains(id);
    }

    public int getSize() {
        return topLevels.size() + aspects.size() + nodes.size() + connections.size() + emptyDatasheetNodes.size();
    }

    /**
     * Each list is sorted on its own, so readable and unreadable nodes stay apart.
     */
    public void sortNodes() {
        NodeHierarchyComparator nodeHierarchyComparator = new NodeHierarchyComparator();
        nodes.sort(nodeHierarchyComparator);
        emptyDatasheetNodes.sort(nodeHierarchyComparator);
    }

    /**
     * Removes a connection only when the config is non-null, its strategy is
     * DELETE_EXISTING_AT_TARGET, its connection type id equals the connection's type id, and the
     * connection ends at the base element. With a null config nothing is removed.
     */
    public void filterHomeConnections(RenrotixElement baseElementToCopy, ConnectionToHomeConfig connectionToHomeConfig) {
        List<RenrotixConnection> toRemove = new ArrayList<>();

        for (RenrotixConnection conn : connections) {
            if (connectionToHomeConfig != null
                    && connectionToHomeConfig.getConnectStrategy() == EConnectStrategy.DELETE_EXISTING_AT_TARGET
                    && connectionToHomeConfig.getConnectionType().getId().equals(conn.getRenrotixType().getId())
                    && conn.getTargetNode().getId().equals(baseElementToCopy.getId())) {
                toRemove.add(conn);
            }
        }
        connections.removeAll(toRemove);
    }

    /**
     * Nodes from other are re-split with this object's authorization filter, so a node unreadable
     * there may become readable here.
     */
    public void merge(ElementsToCopy other) {
        addAll(topLevels, other.topLevels);
        addAll(aspects, other.aspects);
        List<RenrotixNode> readableNodesToAdd = new ArrayList<>();
        List<RenrotixNode> unreadableNodesToAdd = new ArrayList<>();
        for (RenrotixNode node : other.getAllNodes()) {
            if (authorizationFilter.isReadable(node)) {
                readableNodesToAdd.add(node);
            } else {
                unreadableNodesToAdd.add(node);
            }
        }
        addAll(nodes, readableNodesToAdd);
        addAll(emptyDatasheetNodes, unreadableNodesToAdd);
        addAll(connections, other.connections);
    }

    /**
     * Adds the elements whose id is not yet in liveList. An empty liveList takes addList whole;
     * the id set is then built from it, so the loop adds nothing more.
     */
    private <T extends RenrotixElement> void addAll(List<T> liveList, List<T> addList) {
        if (addList.isEmpty()) {
            return;
        }
        if (liveList.isEmpty()) {
            liveList.addAll(addList);
        }
        Set<Long> liveListIds = ScopeEntityUtils.getIdSet(liveList);

        for (T element : addList) {
            if (!liveListIds.contains(element.getId())) {
                liveList.add(element);
            }
        }
    }
}
