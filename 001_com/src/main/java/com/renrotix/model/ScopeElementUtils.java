/*
 * Static helpers that filter, search and collect IDs from collections of scope elements such as
 * nodes, connections, aspects, objects, processes and top-level elements. Most methods walk the
 * input once and return a new list or set; the input collections are only read. Some filters test
 * the runtime class with instanceof, while others test a flag getter such as getIsNode or
 * getIsConnection and then cast, so those rely on the flag agreeing with the class. Set-based
 * results drop duplicate IDs and have no defined order. Null handling differs per method: some
 * return an empty result or null for null or empty input, while others iterate straight away and
 * need a non-null collection.
 */
package com.renrotix.model;

import com.renrotix.datasheet.DatasheetUtils;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.util.NamedEntityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScopeElementUtils extends NamedEntityUtils {

    /**
     * Prefix that getParentIds strips from a parent path; the path's first two characters are
     * discarded without being checked against it.
     */
    private static final String EMPTY_ID_LIST = ",,";
    private static final int EMPTY_ID_LIST_LENGTH = EMPTY_ID_LIST.length();

    /**
     * Only RenrotixNode elements contribute; other element kinds are skipped without error.
     */
    public static Set<Long> getTleIds(Collection<? extends RenrotixElement> elements) {
        // A HashSet, so several nodes under the same top-level element yield that top-level ID
        // once. The input must not be null because there is no guard.
        Set<Long> tleIds = new HashSet<Long>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixNode) {
                tleIds.add(((RenrotixNode) element).getTopLevel().getId());
            }
        }
        return tleIds;
    }

    /**
     * Gives the same result as collectTargetNodeIdsAsSet further down.
     */
    public static Set<Long> getTargetNodeIds(Collection<RenrotixConnection> connections) {
        Set<Long> targetNodeIds = new HashSet<Long>();
        for (RenrotixConnection connection : connections) {
            targetNodeIds.add(connection.getTargetNode().getId());
        }
        return targetNodeIds;
    }

    /**
     * Both ends of each connection are collected, so an aspect used by several connections appears
     * once. The list order follows the set's iteration order, not the input order.
     */
    public static List<Long> getUniqueAspectIds(Collection<RenrotixConnection> connections) {
        Set<Long> aspectIds = new HashSet<Long>();
        for (RenrotixConnection connection : connections) {
            aspectIds.add(connection.getSourceAspectId());
            aspectIds.add(connection.getTargetAspectId());
        }
        return new ArrayList<Long>(aspectIds);
    }

    public static List<RenrotixNodeType> getNodeTypes(Collection<RenrotixNode> nodes) {
        // Types are keyed by ID, so nodes sharing a type yield one entry. If two distinct type
        // instances share an ID, the one from the later node replaces the earlier.
        Map<Long, RenrotixNodeType> nodeTypes = new HashMap<Long, RenrotixNodeType>();
        for (RenrotixNode node : nodes) {
            RenrotixNodeType nodeType = node.getRenrotixType();
            nodeTypes.put(nodeType.getId(), nodeType);
        }
        return new ArrayList<RenrotixNodeType>(nodeTypes.values());
    }


    /**
     * Example: ",,5,7" becomes "5,7" and then [5, 7]. A path of length 2 or less, such as ",,",
     * gives an immutable empty list.
     */
    public static List<Long> getParentIds(String parentPath) {
        if (parentPath.length() <= EMPTY_ID_LIST_LENGTH) {
            return Collections.emptyList();
        }
        parentPath = parentPath.substring(EMPTY_ID_LIST_LENGTH);
        // split drops trailing empty strings, so ",,5,7," still gives [5, 7]. An empty piece
        // inside the list, as in ",,,5" or ",,5,,7", reaches Long.valueOf("") and throws
        // NumberFormatException.
        String[] parentIds = parentPath.split(",");
        List<Long> result = new ArrayList<Long>();
        for (String parentId : parentIds) {
            result.add(Long.valueOf(parentId));
        }
        return result;
    }

    /**
     * Null is passed through unchanged. Otherwise the value is trimmed, tags are removed via
     * DatasheetUtils, and the result is cut to 255 chars. A 300-char name keeps its first 255
     * chars.
     */
    public static String getUnifiedName(String originalName) {
        if (originalName == null) {
            return originalName;
        }
        originalName = originalName.trim();
        originalName = DatasheetUtils.removeTags(originalName);
        if (originalName.length() > 255) {
            originalName = originalName.substring(0, 255);
        }
        return originalName;
    }

    /**
     * For the same collection, this count plus countImaginary equals the collection size. Null or
     * empty input gives 0.
     */
    public static int countNonImaginary(Collection<? extends RenrotixElement> elements) {
        if (elements == null || elements.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (RenrotixElement element : elements) {
            if (!element.getIsImaginary()) {
                count++;
            }
        }
        return count;
    }

    public static int countImaginary(Collection<? extends RenrotixElement> elements) {
        if (elements == null || elements.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (RenrotixElement element : elements) {
            if (element.getIsImaginary()) {
                count++;
            }
        }
        return count;
    }

    /**
     * An element counts as current when getValidUntil is null. findAllFinal returns exactly the
     * remaining elements, so the two together partition the input. Input order is kept, and null
     * input gives an empty list rather than null.
     */
    public static <T extends RenrotixElement> List<T> findAllCurrent(Collection<T> elements) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (element.getValidUntil() == null) {
                result.add(element);
            }
        }
        return result;
    }

    public static <T extends RenrotixElement> List<T> findAllFinal(Collection<T> elements) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (element.getValidUntil() != null) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * This and findAllImaginary split the input by getIsImaginary, keep input order and return an
     * empty list for null input.
     */
    public static <T extends RenrotixElement> List<T> findAllNonImaginary(Collection<T> elements) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (!element.getIsImaginary()) {
                result.add(element);
            }
        }
        return result;
    }

    public static <T extends RenrotixElement> List<T> findAllImaginary(Collection<T> elements) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (element.getIsImaginary()) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Filters by runtime class. Unlike the find...ByName methods, it has no null guard, so
     * elements must not be null. The same holds for findAllObjects, findAllProcesses and
     * findAllAspects.
     */
    public static List<RenrotixTopLevelElement> findAllTLEs(Collection<? extends RenrotixElement> elements) {
        List<RenrotixTopLevelElement> result = new ArrayList<RenrotixTopLevelElement>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixTopLevelElement) {
                result.add((RenrotixTopLevelElement) element);
            }
        }
        return result;
    }


    public static List<RenrotixObject> findAllObjects(Collection<? extends RenrotixElement> elements) {
        List<RenrotixObject> objects = new ArrayList<RenrotixObject>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixObject) {
                objects.add((RenrotixObject) element);
            }
        }
        return objects;
    }

    /**
     * Returns the first match in iteration order, or null when nothing matches. The object is
     * chosen by the getIsObject flag and then cast, so a flagged element that is not a
     * RenrotixObject throws ClassCastException. Each checked element must have a non-null name,
     * and a null name argument never matches.
     */
    public static RenrotixObject findObjectByName(Collection<? extends RenrotixElement> elements, String name) {
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        for (RenrotixElement element : elements) {
            if (element.getIsObject() && element.getName().equals(name)) {
                return (RenrotixObject) element;
            }
        }
        return null;
    }

    public static List<RenrotixProcess> findAllProcesses(Collection<? extends RenrotixElement> elements) {
        List<RenrotixProcess> processes = new ArrayList<RenrotixProcess>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixProcess) {
                processes.add((RenrotixProcess) element);
            }
        }
        return processes;
    }


    public static List<RenrotixAspect> findAllAspects(Collection<? extends RenrotixElement> elements) {
        List<RenrotixAspect> aspects = new ArrayList<RenrotixAspect>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixAspect) {
                aspects.add((RenrotixAspect) element);
            }
        }
        return aspects;
    }

    /**
     * Uses the getIsAspect flag, not instanceof, so its split can differ from findAllAspects if
     * the flag and the class disagree.
     */
    public static <T extends RenrotixElement> List<T> findAllNonAspects(Collection<T> elements) {
        List<T> nonAspects = new ArrayList<T>();
        for (T element : elements) {
            if (!element.getIsAspect()) {
                nonAspects.add(element);
            }
        }
        return nonAspects;
    }

    /**
     * Adds one entry per node in input order, so nodes sharing an aspect give repeated entries.
     */
    public static List<RenrotixAspect> findAllAspectsByNodes(Collection<RenrotixNode> nodes) {
        List<RenrotixAspect> aspects = new ArrayList<RenrotixAspect>();
        for (RenrotixNode node : nodes) {
            aspects.add(node.getAspect());
        }
        return aspects;
    }

    /**
     * First flag-matched aspect with an equal name, or null; the cast rules match
     * findObjectByName.
     */
    public static RenrotixAspect findAspectByName(Collection<? extends RenrotixElement> elements, String name) {
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        for (RenrotixElement element : elements) {
            if (element.getIsAspect() && element.getName().equals(name)) {
                return (RenrotixAspect) element;
            }
        }
        return null;
    }

    /**
     * Only connections whose imaginary flag matches the argument contribute both their ends. The
     * ignored ID is removed after all ends are collected, so it is dropped whichever side it
     * appeared on. Example: matching connections 1->2 and 2->3 with ignored ID 2 give [1, 3] in
     * set order. Null or empty input gives an empty list.
     */
    public static List<Long> findAllConnectedAspectIds(List<RenrotixConnection> connections, Long ignoredAspectId, Boolean imaginary) {
        if (connections != null && !connections.isEmpty()) {
            Set<Long> connectedAspectIds = new HashSet<Long>();
            for (RenrotixConnection connection : connections) {
                if (connection.getIsImaginary() == imaginary) {
                    connectedAspectIds.add(connection.getTargetAspectId());
                    connectedAspectIds.add(connection.getSourceAspectId());
                }
            }
            connectedAspectIds.remove(ignoredAspectId);
            return new ArrayList<Long>(connectedAspectIds);
        } else {
            return new ArrayList<Long>();
        }
    }

    public static List<RenrotixNode> findAllNodes(Collection<? extends RenrotixElement> elements) {
        List<RenrotixNode> nodes = new ArrayList<RenrotixNode>();
        for (RenrotixElement element : elements) {
            if (element instanceof RenrotixNode) {
                nodes.add((RenrotixNode) element);
            }
        }
        return nodes;
    }

    /**
     * Collects every flagged node with an equal name. findNodeByName below stops at the first one.
     */
    public static List<RenrotixNode> findAllNodesByName(Collection<? extends RenrotixElement> elements, String name) {
        List<RenrotixNode> nodes = new ArrayList<RenrotixNode>();
        if (elements == null || elements.isEmpty()) {
            return nodes;
        }
        for (RenrotixElement element : elements) {
            if (element.getIsNode() && element.getName().equals(name)) {
                nodes.add((RenrotixNode) element);
            }
        }
        return nodes;
    }

    public static RenrotixNode findNodeByName(Collection<? extends RenrotixElement> elements, String name) {
        if (elements == null || elements.isEmpty()) {
            return null;
        }
        for (RenrotixElement element : elements) {
            if (element.getIsNode() && element.getName().equals(name)) {
                return (RenrotixNode) element;
            }
        }
        return null;
    }

    /**
     * Matches on the name of each node's top-level element, not the node's own name. Elements
     * whose getIsNode flag is false are skipped before the cast.
     */
    public static List<RenrotixNode> findAllNodesByTLEName(Collection<? extends RenrotixElement> elements, String name) {
        if (elements == null || elements.isEmpty()) {
            return new ArrayList<RenrotixNode>();
        }
        List<RenrotixNode> nodes = new ArrayList<RenrotixNode>();
        for (RenrotixElement element : elements) {
            if (!element.getIsNode()) {
                continue;
            }
            RenrotixNode node = (RenrotixNode) element;
            if (node.getTopLevel().getName().equals(name)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * Flag-based, with the same cast rule as the other flag filters. There is no null guard.
     */
    public static List<RenrotixConnection> findAllConnections(Collection<? extends RenrotixElement> elements) {
        List<RenrotixConnection> connections = new ArrayList<RenrotixConnection>();
        for (RenrotixElement element : elements) {
            if (element.getIsConnection()) {
                connections.add((RenrotixConnection) element);
            }
        }
        return connections;
    }

    /**
     * A connection is kept if either end has the given ID. A connection whose two ends are both
     * that node is still added once, because the check is a single OR per connection.
     */
    public static List<RenrotixConnection> findAllConnectionsByNodeId(Collection<? extends RenrotixElement> elements, Long nodeId) {
        List<RenrotixConnection> result = new ArrayList<RenrotixConnection>();
        for (RenrotixElement element : elements) {
            if (element.getIsConnection()) {
                RenrotixConnection connection = (RenrotixConnection) element;
                if (connection.getSourceNode().getId().equals(nodeId) || connection.getTargetNode().getId().equals(nodeId)) {
                    result.add(connection);
                }
            }
        }
        return result;
    }

    /**
     * The node tested is whatever getTheOtherEnd returns for startNode, not getTargetNode. A
     * connection is kept when that node's data type ID equals aspectTypeId.
     */
    public static List<RenrotixConnection> findAllConnectionsByTargetAspectType(Collection<RenrotixConnection> connections, RenrotixNode startNode, Long aspectTypeId) {
        List<RenrotixConnection> result = new ArrayList<RenrotixConnection>();
        for (RenrotixConnection connection : connections) {
            RenrotixNode otherSide = connection.getTheOtherEnd(startNode);
            if (otherSide.getDataType().getId().equals(aspectTypeId)) {
                result.add(connection);
            }
        }
        return result;
    }

    public static List<RenrotixConnection> findAllConnectionsByTargetTleId(Collection<RenrotixConnection> connections, Long targetTleId) {
        List<RenrotixConnection> result = new ArrayList<RenrotixConnection>();
        for (RenrotixConnection connection : connections) {
            // Calling equals on the argument means targetTleId must be non-null, while a
            // connection with a null target top-level ID is simply not matched.
            if (targetTleId.equals(connection.getTargetTopLevelId())) {
                result.add(connection);
            }
        }
        return result;
    }

    /**
     * Same pattern as the top-level filter above: the argument must be non-null, and a null target
     * aspect ID on a connection does not match.
     */
    public static List<RenrotixConnection> findAllConnectionsByTargetAspectId(Collection<RenrotixConnection> connections, Long targetAspectId) {
        List<RenrotixConnection> result = new ArrayList<RenrotixConnection>();
        for (RenrotixConnection connection : connections) {
            if (targetAspectId.equals(connection.getTargetAspectId())) {
                result.add(connection);
            }
        }
        return result;
    }

    /**
     * Membership is checked with contains for each connection, so passing a Set, such as one from
     * collectTargetNodeIdsAsSet, avoids a linear scan per connection.
     */
    public static List<RenrotixConnection> findAllConnectionsByTargetNodeIds(Collection<RenrotixConnection> connections, Collection<Long> targetNodeIds) {
        List<RenrotixConnection> result = new ArrayList<RenrotixConnection>();
        for (RenrotixConnection connection : connections) {
            if (targetNodeIds.contains(connection.getTargetNode().getId())) {
                result.add(connection);
            }
        }
        return result;
    }

    /**
     * Returns the first connection whose target node has the ID, or null when there is none or the
     * input is null or empty.
     */
    public static RenrotixConnection findConnectionByTargetNodeId(Collection<RenrotixConnection> connections, Long targetNodeId) {
        if (connections == null || connections.isEmpty()) {
            return null;
        }
        for (RenrotixConnection connection : connections) {
            if (connection.getTargetNode().getId().equals(targetNodeId)) {
                return connection;
            }
        }
        return null;
    }

    /**
     * Keeps duplicates and input order, one ID per connection. The AsSet variants below drop
     * duplicates instead.
     */
    public static List<Long> collectSourceNodeIds(Collection<RenrotixConnection> connections) {
        List<Long> result = new ArrayList<Long>(connections.size());
        for (RenrotixConnection connection : connections) {
            result.add(connection.getSourceNode().getId());
        }
        return result;
    }

    public static Set<Long> collectSourceNodeIdsAsSet(Collection<RenrotixConnection> connections) {
        Set<Long> result = new HashSet<Long>(connections.size());
        for (RenrotixConnection connection : connections) {
            result.add(connection.getSourceNode().getId());
        }
        return result;
    }

    public static Set<Long> collectTargetNodeIdsAsSet(Collection<RenrotixConnection> connections) {
        Set<Long> result = new HashSet<Long>(connections.size());
        for (RenrotixConnection connection : connections) {
            result.add(connection.getTargetNode().getId());
        }
        return result;
    }

    /**
     * Each connection adds up to two IDs, so a set sized to the connection count can still grow.
     */
    public static Set<Long> collectSourceNodeIdsAndTargetNodeIdsAsSet(Collection<RenrotixConnection> connections) {
        Set<Long> result = new HashSet<Long>(connections.size());
        for (RenrotixConnection connection : connections) {
            result.add(connection.getSourceNode().getId());
            result.add(connection.getTargetNode().getId());
        }
        return result;
    }


    /**
     * Compares states by identity. Null or empty input gives an empty list, and input order is
     * kept.
     */
    public static <T extends RenrotixElement> List<T> findAllByState(Collection<T> elements, EState state) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (element.getState() == state) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Matches elements whose state is in the given collection; a null states argument throws only
     * when elements is non-empty.
     */
    public static <T extends RenrotixElement> List<T> findAllByStates(Collection<T> elements, Collection<EState> states) {
        List<T> result = new ArrayList<T>();
        if (elements == null || elements.isEmpty()) {
            return result;
        }
        for (T element : elements) {
            if (states.contains(element.getState())) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Starts from IN_PLANNING and replaces it only on a strictly greater getValue. Empty input
     * returns IN_PLANNING, ties keep the earliest element's state, and a state whose value is
     * below IN_PLANNING's is never returned. There is no null guard on elements.
     */
    public static EState findMaxState(Collection<? extends RenrotixElement> elements) {
        EState maxState = EState.IN_PLANNING;
        for (RenrotixElement element : elements) {
            if (maxState.getValue() < element.getState().getValue()) {
                maxState = element.getState();
            }
        }
        return maxState;
    }


}
