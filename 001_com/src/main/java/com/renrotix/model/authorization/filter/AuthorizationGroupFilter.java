package com.renrotix.model.authorization.filter;

import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.util.ScopeEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Combines one user filter with any number of group filters: a right granted by any of them
 * counts, and list results are the union of their results. The same filters go to the superclass,
 * which answers the per-element checks such as isReadable used below.
 */
public class AuthorizationGroupFilter extends ElementRightGroupFilter implements IAuthorizationFilter {

    private final IAuthorizationFilter userFilter;
    private final List<? extends IAuthorizationFilter> groupFilters;

    public AuthorizationGroupFilter(IAuthorizationFilter userFilter, List<? extends IAuthorizationFilter> groupFilters) {
        super(userFilter, groupFilters);
        this.userFilter = userFilter;
        this.groupFilters = groupFilters;
    }

    /**
     * Get the IDs of all the elements that can be read on any top level.
     *
     * @return a set of IDs
     */
    @Override
    public Set<Long> getElementIds() {
        // The set from the user filter is extended in place and returned, so it must be
        // modifiable; with no group filters it comes back as is.
        Set<Long> ids = userFilter.getElementIds();
        for (IAuthorizationFilter filter : groupFilters) {
            ids.addAll(filter.getElementIds());
        }
        return ids;
    }

    /**
     * Get all of the elements that can be read on any top level.
     * <p>
     * The elements may still be constrained by their relations.
     *
     * @return a list of elements that the user can read on at least one top level.
     */
    @Override
    public List<RenrotixElement> getElements() {
        // The user filter's list is appended to in place, so it must be modifiable; the same holds
        // for every list merge below.
        List<RenrotixElement> elements = userFilter.getElements();

        // The user's count is kept so that makeUniqueById only runs when a group added something.
        // Example: the user gives 3, two groups add 2 and 0, size 5 > 3, so duplicates are
        // removed. If the groups add nothing, the user's list is returned unchanged, including any
        // duplicates already in it.
        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getElements());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get all of the top levels the user may read an element from.
     * <p>
     * The results may still be constrained by the element, relation combination. An element on a top level may still be unreadable.
     * Use getElements() to know which elements are readable.
     *
     * @return a list of top levels the user can read at least one element from
     */
    @Override
    public List<RenrotixTopLevelElement> getTopLevels() {
        List<RenrotixTopLevelElement> elements = userFilter.getTopLevels();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getTopLevels());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the objects that are readable on at least one top level.
     *
     * @return a list of objects
     */
    @Override
    public List<RenrotixObject> getObjects() {
        List<RenrotixObject> elements = userFilter.getObjects();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getObjects());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the processes that are readable on at least one top level.
     *
     * @return a list of processes
     */
    @Override
    public List<RenrotixProcess> getProcesses() {
        List<RenrotixProcess> elements = userFilter.getProcesses();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getProcesses());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the aspects that may be read on at least one top level.
     *
     * @return a list of aspects
     */
    @Override
    public List<RenrotixAspect> getAspects() {
        List<RenrotixAspect> elements = userFilter.getAspects();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getAspects());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the nodes that may be read on at least one top level.
     *
     * @return a list of nodes
     */
    @Override
    public List<RenrotixNode> getNodes() {
        List<RenrotixNode> elements = userFilter.getNodes();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getNodes());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the connections that may be read on at least one top level.
     *
     * @return a list of connections
     */
    @Override
    public List<RenrotixConnection> getConnections() {
        List<RenrotixConnection> elements = userFilter.getConnections();

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getConnections());
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the elements from a list that may be read on at least one top level.
     *
     * @return a list of elements
     */
    @Override
    public <T extends RenrotixElement> List<T> filterElements(List<T> elements) {
        List<T> filtered = userFilter.filterElements(elements);

        // Each group filter gets the original input, not the user filter's result, so a group can
        // admit elements the user filter dropped.
        int numMainElements = filtered.size();
        for (IAuthorizationFilter filter : groupFilters) {
            filtered.addAll(filter.filterElements(elements));
        }

        if (filtered.size() > numMainElements) {
            filtered = ScopeEntityUtils.makeUniqueById(filtered);
        }

        return filtered;
    }

    /**
     * Get the aspects that the user is allowed to read on the top level.
     *
     * @param topLevel the top level to read aspects from
     * @return a list of the readable aspects on the top level
     */
    @Override
    public List<RenrotixAspect> getAspectsOfTopLevel(RenrotixTopLevelElement topLevel) {
        List<RenrotixAspect> elements = userFilter.getAspectsOfTopLevel(topLevel);

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getAspectsOfTopLevel(topLevel));
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get ids of nodes in the aspect that are connected immediately to other nodes in the same aspect,
     * and are not in the nodes list. For example, if the children of a node in the aspect is each readable
     * while the node itself is not, the results will be the children ids.
     *
     * @param aspect the aspect to check
     * @return a list of lists, the first one are real, the second are imagined connected nodes
     */
    @Override
    public List<List<Long>> getConnectedAspectIds(RenrotixAspect aspect) {
        // Every filter must return at least two lists: index 0 holds real ids, index 1 imaginary
        // ids.
        List<List<Long>> aspectIds = userFilter.getConnectedAspectIds(aspect);
        // Sets drop ids reported by several filters, so the rebuilt lists come back in no fixed
        // order.
        Set<Long> realIds = new HashSet<>(aspectIds.get(0));
        Set<Long> imagIds = new HashSet<>(aspectIds.get(1));

        for (IAuthorizationFilter filter : groupFilters) {
            aspectIds = filter.getConnectedAspectIds(aspect);
            realIds.addAll(aspectIds.get(0));
            imagIds.addAll(aspectIds.get(1));
        }

        aspectIds = new ArrayList<>();
        aspectIds.add(new ArrayList(realIds));
        aspectIds.add(new ArrayList(imagIds));

        return aspectIds;
    }

    /**
     * Get the nodes that are readable in the aspect.
     *
     * @param aspect the aspect to read nodes from
     * @return a list of nodes that may be read
     */
    @Override
    public List<RenrotixNode> getNodesOfAspect(RenrotixAspect aspect) {
        List<RenrotixNode> elements = userFilter.getNodesOfAspect(aspect);

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getNodesOfAspect(aspect));
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the topmost readable nodes of the aspect. Node types are walked in order; descendants of
     * nodes already found are skipped, and once roots exist the walk stops at the first node type
     * without new results.
     *
     * @param aspect the aspect to load root nodes from
     * @return a list of root nodes the user may read
     */
    @Override
    public List<RenrotixNode> getRootsOfAspect(RenrotixAspect aspect) {
        // Ids of nodes lying below an already chosen root; such nodes are never chosen.
        List<RenrotixNode> startingPoints = new ArrayList<>();
        Set<Long> toIgnore = new HashSet<>();

        List<RenrotixNodeType> nodeTypes = aspect.getRenrotixType().getNodeTypes();

        Map<Long, List<RenrotixNode>> nodeTypeIdToNodes = new HashMap<>();

        for (RenrotixNodeType nodeType : nodeTypes) {
            nodeTypeIdToNodes.put(nodeType.getId(), new ArrayList<>());
        }

        // Uses the merged node list and, below, the merged isReadable, so a node readable through
        // any group can become a root.
        for (RenrotixNode node : getNodesOfAspect(aspect)) {
            // Every node's type id must be one of the aspect type's node types; otherwise get
            // returns null and add throws NullPointerException.
            nodeTypeIdToNodes.get(node.getTypeId()).add(node);
        }

        // Types are walked in the order the aspect type lists them, so roots are only topmost if
        // that list runs from upper levels down. Example with types A then B: readable a1 of type
        // A becomes a root and its child b1 is ignored, while readable b2, not under a1, also
        // becomes a root.
        for (RenrotixNodeType nodeType : nodeTypes) {
            boolean addedNew = false;
            for (RenrotixNode node : nodeTypeIdToNodes.get(nodeType.getId())) {
                // An ignored node passes the ignore on to its children, so a whole subtree below a
                // root is skipped one type at a time.
                if (toIgnore.contains(node.getId())) {
                    toIgnore.addAll(ScopeElementUtils.getIds(node.getAllCurrentChildren()));
                } else {
                    if (isReadable(node)) {
                        startingPoints.add(node);
                        addedNew = true;
                        toIgnore.addAll(ScopeElementUtils.getIds(node.getAllCurrentChildren()));
                    }
                }
            }
            // Once roots exist, a type that adds no new root ends the walk, even when all its
            // nodes were merely ignored; later types are never looked at. Until a root is found,
            // the walk goes on to lower types.
            if (!addedNew && !startingPoints.isEmpty()) {
                break;
            }
        }
        return startingPoints;
    }

    /**
     * Get the connections the user is allowed to read. The nodes themselves may not be readable.
     *
     * @param aspect the aspect to read connections from
     * @return a list of connections
     */
    @Override
    public List<RenrotixConnection> getGrantedConnectionsOfAspect(RenrotixAspect aspect) {
        List<RenrotixConnection> elements = userFilter.getGrantedConnectionsOfAspect(aspect);

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getGrantedConnectionsOfAspect(aspect));
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Get the ids of all the readable connections in the aspect.
     *
     * @param aspect the aspect to read connections from
     * @return a list of connection ids that may be read or empty if nothing is allowed
     */
    @Override
    public List<Long> getGrantedConnectionIdsOfAspect(RenrotixAspect aspect) {
        //use a set to avoid duplicates
        Set<Long> ids = new HashSet<>(userFilter.getGrantedConnectionIdsOfAspect(aspect));
        for (IAuthorizationFilter filter : groupFilters) {
            ids.addAll(filter.getGrantedConnectionIdsOfAspect(aspect));
        }
        // Ids come back in no fixed order.
        return new ArrayList<>(ids);
    }

    /**
     * @return the largest real node count among the user and group filters
     */
    @Override
    public Long getRealNodeCountOfAspect(RenrotixAspect aspect) {
        // Takes the largest single count, not the sum, so the result can be below the number of
        // nodes readable through all filters together. Example: user 5, groups 3 and 7 gives 7. No
        // count may be null, since > unboxes both Longs.
        Long nodeCount = userFilter.getRealNodeCountOfAspect(aspect);
        for (IAuthorizationFilter filter : groupFilters) {
            Long groupNodeCount = filter.getRealNodeCountOfAspect(aspect);
            if (groupNodeCount > nodeCount) {
                nodeCount = groupNodeCount;
            }
        }
        return nodeCount;
    }

    /**
     * @return the largest imaginary node count among the user and group filters
     */
    @Override
    public Long getImaginaryNodeCountOfAspect(RenrotixAspect aspect) {
        // Same maximum rule as the real count, and null counts are not allowed here either.
        Long nodeCount = userFilter.getImaginaryNodeCountOfAspect(aspect);
        for (IAuthorizationFilter filter : groupFilters) {
            Long groupNodeCount = filter.getImaginaryNodeCountOfAspect(aspect);
            if (groupNodeCount > nodeCount) {
                nodeCount = groupNodeCount;
            }
        }
        return nodeCount;
    }

    /**
     * Get nodes readable as children of the given node.
     *
     * @param node the parent of the children to look for
     * @return a list of child nodes the user may read
     */
    @Override
    public List<RenrotixNode> getChildrenOfNode(RenrotixNode node) {
        List<RenrotixNode> elements = userFilter.getChildrenOfNode(node);

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getChildrenOfNode(node));
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Return the connections linked to the node that the user may read. The nodes on the other side may or may not
     * be readable.
     *
     * @param node the node to look for
     * @return a list of allowed connection concerning the node
     */
    @Override
    public List<RenrotixConnection> getConnectionsOfNode(RenrotixNode node) {
        List<RenrotixConnection> elements = userFilter.getConnectionsOfNode(node);

        int numMainElements = elements.size();
        for (IAuthorizationFilter filter : groupFilters) {
            elements.addAll(filter.getConnectionsOfNode(node));
        }

        if (elements.size() > numMainElements) {
            elements = ScopeEntityUtils.makeUniqueById(elements);
        }

        return elements;
    }

    /**
     * Evaluate whether at least one rootNode of the aspect is allowed to be seen by the user.
     *
     * @param aspect the aspect to check for possible root elements
     * @return true if one or more root elements may be read
     */
    @Override
    public boolean isRootNodeVisible(RenrotixAspect aspect) {
        // The user filter is asked first, and group filters only when it says no; the first filter
        // that grants ends the check. Every boolean check below works the same way, and with no
        // group filters the user filter alone decides.
        if (userFilter.isRootNodeVisible(aspect)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.isRootNodeVisible(aspect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluate whether there are any aspect allowed to be viewed from the top level or any of its children.
     *
     * @param tle the top level to check
     * @return true if this top level or one of its children has one or more readable aspects
     */
    @Override
    public boolean hasReadableAspects(RenrotixTopLevelElement tle) {
        if (userFilter.hasReadableAspects(tle)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.hasReadableAspects(tle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Evaluate if the current node has any childs that may be read.
     *
     * @param node the node to check for any readable children
     * @return true if a single child is readable
     */
    @Override
    public boolean hasReadableChildren(RenrotixNode node) {
        if (userFilter.hasReadableChildren(node)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.hasReadableChildren(node)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canCreateType(Class clazz) {
        if (userFilter.canCreateType(clazz)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.canCreateType(clazz)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canCreateElement(Class clazz, RenrotixElement parent, boolean isImaginary) {
        if (userFilter.canCreateElement(clazz, parent, isImaginary)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.canCreateElement(clazz, parent, isImaginary)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canCreateConnection(RenrotixElement oneElement, RenrotixElement anotherElement, boolean isImaginary) {
        if (userFilter.canCreateConnection(oneElement, anotherElement, isImaginary)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.canCreateConnection(oneElement, anotherElement, isImaginary)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canCopy(RenrotixElement source, RenrotixElement target, boolean isCopyImaginary) {
        if (userFilter.canCopy(source, target, isCopyImaginary)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.canCopy(source, target, isCopyImaginary)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletion is allowed when any single filter allows it, even if the user filter denies it.
     */
    @Override
    public boolean canDelete(RenrotixElement element) {
        if (userFilter.canDelete(element)) {
            return true;
        }
        for (IAuthorizationFilter filter : groupFilters) {
            if (filter.canDelete(element)) {
                return true;
            }
        }
        return false;
    }
}
