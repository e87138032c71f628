/*
 * Declares lookups from ids, nodes and elements to model objects: top-level elements, nodes,
 * connections, datasheet entries, types, attachments, view definitions and node graph structures.
 * Single-id methods return one object and the list variants take lists of ids. The connection and
 * node queries narrow their results by connection type, target aspect type, an imaginary flag or a
 * list of states. Formulas reach an implementation through EvaluateParams.getFinder or
 * DependencyEnvironment.getFinder; RoleListFormula, for one, calls findAllConnectionsByNodeId and
 * does its own filtering.
 */
package com.renrotix.formula;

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

import java.util.List;
import java.util.NoSuchElementException;

public interface IGlobalFinder {

    RenrotixTopLevelElement findTopLevelElementById(long id);

    RenrotixNode findNodeById(long id);

    List<RenrotixNode> findNodesById(List<Long> id);

    RenrotixConnection findConnectionById(long id);

    /**
     * RoleListFormula reads this result as covering connections where the node is either source or
     * target, and as possibly holding ended ones. It filters for validUntil, imaginary flag, type
     * and direction itself.
     */
    List<RenrotixConnection> findAllConnectionsByNodeId(long id);

    List<RenrotixConnection> findCurrentConnectionsByNodeAndTargetAspectType(RenrotixNode node, Long typeid, Boolean imaginary);

    List<RenrotixConnection> findCurrentConnectionsBySourceNodeIdAndConnectionTypeId(Long id, Long connectionTypeId);

    List<RenrotixConnection> findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(Long id, Long connectionTypeId);

    List<RenrotixNode> findCurrentConnectedNodesByAspectType(RenrotixNode node, Long typeId, Boolean imaginary, List<EState> stateList);

    List<RenrotixNode> findCurrentConnectedNodesByAspectTypeAndConnectionType(RenrotixNode node, Long typeId, Long linkTypeId, Boolean imaginary, List<EState> stateList);

    List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionType(RenrotixNode node, Long typeid, Boolean imaginary);

    List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionTypeAndTargetAspectType(RenrotixNode node, Long linkTypeId, Long typeid);

    List<RenrotixConnection> findCurrentConnectionsByNodesAndConnectionTypeAndTargetAspectType(List<RenrotixNode> nodes, Long linkTypeId, Long typeid);

    RenrotixElement find(long id);

    List<RenrotixElement> findAll(List<Long> id);

    /**
     * NoSuchElementException is unchecked, so this throws clause and the ones on the other finders
     * document the case without forcing callers to catch it.
     */
    DatasheetEntry findDatasheetEntryById(long id) throws NoSuchElementException;

    List<DatasheetEntry> findDatasheetEntriesById(List<Long> id);

    DatasheetEntry findDatasheetEntryByNameFor(RenrotixElement element, String name) throws NoSuchElementException;

    DatasheetEntry findDatasheetEntryByTypeFor(RenrotixElement element, EDatasheetType type) throws NoSuchElementException;

    RenrotixType findTypeById(long typeId);

    List<Long> findAllTypeIdsWithoutVersioning();

    RenrotixAttachment findAttachmentById(Long id) throws NoSuchElementException;

    List<RenrotixAttachment> findAttachmentsByIds(List<Long> ids) throws NoSuchElementException;

    List<RenrotixNode> findAllCurrentChildrenFor(RenrotixNode node);

    TableViewDefinition findTableViewDefinition(long id);

    KanbanBoard findKanbanBoard(long id);

    TaskViewDefinition findTaskViewDefinition(long id);

    CalendarDefinition findCalendarDefinition(long id);

    NodeGraphStructure findNodeGraphStructureByNode(RenrotixNode node);

    List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId);

    /**
     * Overload of the method above with an extra imaginary flag; both take a boxed Long id, so a
     * null id is passed on to the implementation unchanged.
     */
    List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId, Boolean imaginary);

}
