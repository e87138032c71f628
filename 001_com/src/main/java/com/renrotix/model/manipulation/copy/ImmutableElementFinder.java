/*
 * Wraps another global finder and hands every query on to it unchanged. Each list result comes
 * back wrapped by Collections.unmodifiableList, while single results are returned as they are. The
 * wrapper keeps no state besides the wrapped finder, so it adds no caching: each call repeats the
 * lookup.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.KanbanBoard;
import com.renrotix.model.diagram.NodeGraphStructure;
import com.renrotix.model.diagram.TaskViewDefinition;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.RenrotixType;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads through another finder and hands out its lists unmodifiable, so callers cannot change
 * lists the wrapped finder may keep.
 */
public class ImmutableElementFinder implements IGlobalFinder {

    /**
     * Every method calls this finder with its own arguments.
     */
    private final IGlobalFinder finder;

    /**
     * The finder is not checked for null here, so a null finder fails with a NullPointerException
     * on the first call.
     */
    public ImmutableElementFinder(IGlobalFinder finder) {
        this.finder = finder;
    }

    @Override
    public RenrotixTopLevelElement findTopLevelElementById(long id) {
        // Single results are not wrapped, so the returned element itself can still be changed;
        // only the lists are protected.
        return finder.findTopLevelElementById(id);
    }

    @Override
    public RenrotixNode findNodeById(long id) {
        return finder.findNodeById(id);
    }

    @Override
    public List<RenrotixNode> findNodesById(List<Long> id) {
        // The result is a view: later changes the wrapped finder makes to its list still show
        // through, while add, set and remove on the view throw UnsupportedOperationException. If
        // the wrapped finder returns null, Collections.unmodifiableList throws a
        // NullPointerException.
        return Collections.unmodifiableList(finder.findNodesById(id));
    }

    @Override
    public RenrotixConnection findConnectionById(long id) {
        return finder.findConnectionById(id);
    }

    @Override
    public List<RenrotixConnection> findAllConnectionsByNodeId(long id) {
        return Collections.unmodifiableList(finder.findAllConnectionsByNodeId(id));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndTargetAspectType(RenrotixNode node, Long typeid, Boolean imaginary) {
        // typeid and imaginary go through as given, nulls included; what a null means is up to the
        // wrapped finder.
        return Collections.unmodifiableList(finder.findCurrentConnectionsByNodeAndTargetAspectType(node, typeid, imaginary));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsBySourceNodeIdAndConnectionTypeId(Long id, Long connectionTypeId) {
        return Collections.unmodifiableList(finder.findCurrentConnectionsBySourceNodeIdAndConnectionTypeId(id, connectionTypeId));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(Long id, Long connectionTypeId) {
        return Collections.unmodifiableList(finder.findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(id, connectionTypeId));
    }

    @Override
    public List<RenrotixNode> findCurrentConnectedNodesByAspectType(RenrotixNode node, Long typeId, Boolean imaginary, List<EState> stateList) {
        // Only the returned list is wrapped; argument lists such as stateList reach the wrapped
        // finder as the caller's own objects.
        return Collections.unmodifiableList(finder.findCurrentConnectedNodesByAspectType(node, typeId, imaginary, stateList));
    }

    @Override
    public List<RenrotixNode> findCurrentConnectedNodesByAspectTypeAndConnectionType(RenrotixNode node, Long typeId, Long linkTypeId, Boolean imaginary, List<EState> stateList) {
        return Collections.unmodifiableList(finder.findCurrentConnectedNodesByAspectTypeAndConnectionType(node, typeId, linkTypeId, imaginary, stateList));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionType(RenrotixNode node, Long typeid, Boolean imaginary) {
        return Collections.unmodifiableList(finder.findCurrentConnectionsByNodeAndConnectionType(node, typeid, imaginary));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionTypeAndTargetAspectType(RenrotixNode node, Long linkTypeId, Long typeid) {
        return Collections.unmodifiableList(finder.findCurrentConnectionsByNodeAndConnectionTypeAndTargetAspectType(node, linkTypeId, typeid));
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodesAndConnectionTypeAndTargetAspectType(List<RenrotixNode> nodes, Long linkTypeId, Long typeid) {
        return Collections.unmodifiableList(finder.findCurrentConnectionsByNodesAndConnectionTypeAndTargetAspectType(nodes, linkTypeId, typeid));
    }

    @Override
    public RenrotixElement find(long id) {
        return finder.find(id);
    }

    @Override
    public List<RenrotixElement> findAll(List<Long> id) {
        // The result can mix elements of different kinds; the wrapper only stops changes to the
        // list itself.
        return Collections.unmodifiableList(finder.findAll(id));
    }

    @Override
    public DatasheetEntry findDatasheetEntryById(long id) throws NoSuchElementException {
        // A NoSuchElementException from the wrapped finder passes through unchanged, since nothing
        // here catches or adds exceptions.
        return finder.findDatasheetEntryById(id);
    }

    @Override
    public List<DatasheetEntry> findDatasheetEntriesById(List<Long> id) {
        return Collections.unmodifiableList(finder.findDatasheetEntriesById(id));
    }

    @Override
    public DatasheetEntry findDatasheetEntryByNameFor(RenrotixElement element, String name) throws NoSuchElementException {
        return finder.findDatasheetEntryByNameFor(element, name);
    }

    @Override
    public DatasheetEntry findDatasheetEntryByTypeFor(RenrotixElement element, EDatasheetType type) throws NoSuchElementException {
        return finder.findDatasheetEntryByTypeFor(element, type);
    }

    @Override
    public RenrotixType findTypeById(long typeId) {
        return finder.findTypeById(typeId);
    }

    @Override
    public List<Long> findAllTypeIdsWithoutVersioning() {
        return Collections.unmodifiableList(finder.findAllTypeIdsWithoutVersioning());
    }

    @Override
    public RenrotixAttachment findAttachmentById(Long id) throws NoSuchElementException {
        return finder.findAttachmentById(id);
    }

    @Override
    public List<RenrotixAttachment> findAttachmentsByIds(List<Long> ids) throws NoSuchElementException {
        // When the wrapped finder returns normally, its list comes back read-only; its exceptions
        // pass through as they are.
        return Collections.unmodifiableList(finder.findAttachmentsByIds(ids));
    }

    @Override
    public List<RenrotixNode> findAllCurrentChildrenFor(RenrotixNode node) {
        // A caller that needs to edit the children must copy them into a list of its own.
        return Collections.unmodifiableList(finder.findAllCurrentChildrenFor(node));
    }

    @Override
    public TableViewDefinition findTableViewDefinition(long id) {
        // Definitions and diagram structures are returned unwrapped, like every other single
        // result.
        return finder.findTableViewDefinition(id);
    }

    @Override
    public KanbanBoard findKanbanBoard(long id) {
        return finder.findKanbanBoard(id);
    }

    @Override
    public TaskViewDefinition findTaskViewDefinition(long id) {
        return finder.findTaskViewDefinition(id);
    }

    @Override
    public CalendarDefinition findCalendarDefinition(long id) {
        return finder.findCalendarDefinition(id);
    }

    @Override
    public NodeGraphStructure findNodeGraphStructureByNode(RenrotixNode node) {
        return finder.findNodeGraphStructureByNode(node);
    }

    @Override
    public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId) {
        return Collections.unmodifiableList(finder.findAllCurrentRootNodesByTleId(tleId));
    }

    @Override
    public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId, Boolean imaginary) {
        // Each overload calls the overload of the wrapped finder with the same parameters, so the
        // wrapped finder alone decides how imaginary filters the root nodes.
        return Collections.unmodifiableList(finder.findAllCurrentRootNodesByTleId(tleId, imaginary));
    }
}
