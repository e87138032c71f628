/*
 * Collects the distinct nodes one current connection away from each node of an item list,
 * optionally limited to a connection type and a direction, and returns them as locators in an
 * ELEMENT_LINKS value. calculate hands each list node to getCurrentConnectedNodes, which filters
 * the finder's connections of that node, and then merges the neighbours by node id. Dependencies
 * are derived from the item list's state-change dependencies. Each one becomes two dependencies on
 * the same anchor, one for non-final and one for preserved creation state changes, both carrying
 * the anchor's node generation and the connection type.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyBuilder;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.list.IItemList;
import com.renrotix.formula.reference.TypeReference;
import com.renrotix.model.EDirection;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.proxy.Locator;
import com.renrotix.model.type.RenrotixConnectionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the distinct nodes connected to the nodes of a list, optionally restricted to a connection type and a direction.
 */
public class RoleListFormula extends AbstractItemListFormula {

    /**
     * Null means any connection type; otherwise its id is compared with each connection's type id.
     */
    private final TypeReference typeReference;

    /**
     * Null means both directions; INCOMING keeps only connections that end at the list node, and
     * OUTGOING keeps only those that start there.
     */
    private final EDirection direction;

    public RoleListFormula(final IItemList list) {
        this(list, null, null);
    }

    public RoleListFormula(final IItemList list, final TypeReference typeReference, final EDirection direction) {
        super(list);
        this.typeReference = typeReference;
        this.direction = direction;
    }

    public TypeReference getTypeReference() {
        return this.typeReference;
    }

    public EDirection getDirection() {
        return this.direction;
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return getAllowedTypes();
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return EValueType.ELEMENT_LINKS.getAsList();
    }

    @Override
    protected EValueType determineType(final EvaluateParams params) {
        // The caller must request ELEMENT_LINKS; any other type throws, listing the titles of the
        // allowed types.
        if (!getAllowedTypes().contains(params.getType())) {
            throw new IllegalArgumentException("Type " + params.getType().toString() + " is not allowed for entry " + params.getEntry().getTitle() + ", allowed here one of "
                    + String.join(", ", EValueType.collectTitles(getAllowedTypes())));
        }
        // This formula mutates the results, therefore we need to set the return type to ELEMENT_LINKS!
        return EValueType.ELEMENT_LINKS;
    }

    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        // Keyed by node id, so a node reached from several list nodes or over several connections
        // appears once, and the first locator is kept. If A and B are both connected to C, C is
        // listed once.
        final Map<Long, Locator> links = new HashMap<>();
        // Resolved once before the loop; null leaves the type filter off.
        final Long connectionTypeId = this.typeReference != null ? Long.valueOf(this.typeReference.getId()) : null;
        for (final var value : values) {
            // Each item value must hold a RenrotixNode, otherwise the cast throws ClassCastException.
            final var successorList = getCurrentConnectedNodes(params.getFinder(), (RenrotixNode) value.getValue(), connectionTypeId, this.direction);// get connected nodes
            for (final var node : successorList) {
                if (!links.containsKey(node.getId())) {
                    links.put(node.getId(), Locator.createLocator(node));
                }
            }
        }
        // HashMap order is unspecified, so the result does not follow input order; an empty input
        // gives an empty list.
        return new ScalarValueWithState(new ArrayList<>(links.values()));
    }

    private static List<RenrotixNode> getCurrentConnectedNodes(final IGlobalFinder finder, final RenrotixNode node, final Long connectionTypeId, final EDirection direction) {
        final List<RenrotixNode> result = new ArrayList<>();
        final Long nodeId = node.getId();
        for (final var connection : finder.findAllConnectionsByNodeId(nodeId)) {
            // A connection counts only while validUntil is null and its imaginary flag equals the
            // node's; a null flag on the node throws NullPointerException.
            if (connection.getValidUntil() == null && node.getIsImaginary().equals(connection.getIsImaginary()) && (connectionTypeId == null || connectionTypeId
                    .equals(connection.getRenrotixType().getId()))) {// current connection of the matching type
                // Example for node N with connections N to X and Y to N: no direction gives [X,
                // Y], OUTGOING gives [X] and INCOMING gives [Y]. A connection from N to N adds N
                // itself in every case.
                if (connection.getSourceNode().getId().equals(nodeId) && !EDirection.INCOMING.equals(direction)) {// The node is the source of the connection
                    result.add(connection.getTargetNode());
                } else if (connection.getTargetNode().getId().equals(nodeId) && !EDirection.OUTGOING.equals(direction)) {// The node is the target of the connection
                    result.add(connection.getSourceNode());
                }
            }
        }
        return result;
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        // Value dependencies equal the state-change ones, since only which nodes are connected is
        // read, not their values.
        return getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }


    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
        final DependencyBuilder dependencyBuilder = dependencyEnvironment.getDependencyBuilder();
        final IGlobalFinder globalFinder = dependencyEnvironment.getFinder();
        // The referenced type is cast to RenrotixConnectionType, so a reference to another kind of
        // type throws ClassCastException.
        final RenrotixConnectionType connectionType = this.typeReference != null ? (RenrotixConnectionType) this.typeReference.getType(globalFinder) : null;
        final List<Dependency2> dependencies = new ArrayList<>();
        for (final var dependency : this.list.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment)) {
            // non-final state changes of the anchor element
            dependencies.add(
                    dependencyBuilder.anchor(dependency.getAnchorElement(), null, ChangeAction.STATE_CHANGE, ActionDetail.NON_FINAL_STATE_CHANGE)
                            .withNodeGeneration(dependency.getNodeGeneration())
                            .addConnection(connectionType)
                            .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
                            .build());

            // creation state changes of the anchor element, preserved
            dependencies.add(dependencyBuilder.anchor(dependency.getAnchorElement(), null, ChangeAction.STATE_CHANGE, ActionDetail.CREATION_STATE_CHANGE)
                    .preserve()
                    .withNodeGeneration(dependency.getNodeGeneration())
                    .addConnection(connectionType)
                    .updates(currentElement, currentEntry, ChangeAction.VALUE_CHANGE)
                    .build());
        }
        // Two dependencies per list dependency, so n list dependencies give 2n, and an empty list
        // gives none.
        return dependencies;
    }
}
