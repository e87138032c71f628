/*
 * Answers the lookups declared by IGlobalFinder for types, elements, nodes, connections, datasheet
 * entries, attachments and view definitions, each by delegating to the matching DAO reached
 * through one of three holders given at construction. Most methods pass their arguments straight
 * through and return the DAO's result as is. A few add their own checks: the single datasheet
 * entry and attachment lookups throw NoSuchElementException instead of returning null, the
 * top-level lookup filters on getIsTopLevel, and two connection queries filter the DAO result a
 * second time by target aspect type through ScopeElementUtils. The only state is the three final
 * holders.
 */
package com.renrotix.eval;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.datasheet.Datasheet;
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

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * {@link IGlobalFinder} backed by the element, datasheet and type DAO holders.
 */
public class SimpleGlobalFinder implements IGlobalFinder {

    /**
     * These holders are the only state; every lookup goes through them on each call, and the
     * finder keeps no cache of its own.
     */
    private final ElementDAOHolder elementDAOHolder;
    private final DatasheetDAOHolder datasheetDAOHolder;
    private final TypeDAOHolder typeDAOHolder;

    /**
     * Stores the holders as given without checking them, so a null holder only fails once a method
     * that uses it is called.
     */
    public SimpleGlobalFinder(ElementDAOHolder elementDAOHolder,
                              DatasheetDAOHolder datasheetDAOHolder,
                              TypeDAOHolder typeDAOHolder) {
        this.elementDAOHolder = elementDAOHolder;
        this.datasheetDAOHolder = datasheetDAOHolder;
        this.typeDAOHolder = typeDAOHolder;
    }

    @Override
    public RenrotixType findTypeById(long id) {
        // Returns whatever the type holder gives for the id, with no check added here.
        return this.typeDAOHolder.get(id);
    }

    @Override
    public List<Long> findAllTypeIdsWithoutVersioning() {
        // Delegates to the type configuration's query for types whose versioning flag is false.
        return this.typeDAOHolder.getTypeConfiguration().findAllTypeIdsByVersioningIsFalse();
    }

    @Override
    public RenrotixTopLevelElement findTopLevelElementById(long id) {
        // Returns null both for an unknown id and for an element that is not top-level. The cast
        // relies on top-level elements being RenrotixTopLevelElement instances.
        RenrotixElement element = this.elementDAOHolder.get(id);
        if (element != null && element.getIsTopLevel()) {
            return (RenrotixTopLevelElement) element;
        } else {
            return null;
        }
    }

    @Override
    public RenrotixConnection findConnectionById(long id) {
        return this.elementDAOHolder.getConnectionDAO().get(id);
    }

    @Override
    public List<RenrotixConnection> findAllConnectionsByNodeId(long id) {
        // Resolves the node first, so an id that yields no node gives an empty list instead of
        // reaching findAllFor.
        RenrotixNode node = this.findNodeById(id);
        if (node != null) {
            return this.elementDAOHolder.getConnectionDAO().findAllFor(node);
        }

        // A new mutable list on each call, so a caller may add to it without affecting later
        // calls.
        return new ArrayList<>();
    }

    @Override
    public RenrotixNode findNodeById(long id) {
        return this.elementDAOHolder.getNodeDAO().get(id);
    }

    @Override
    public List<RenrotixNode> findNodesById(List<Long> ids) {
        return this.elementDAOHolder.getNodeDAO().getAll(ids);
    }

    @Override
    public RenrotixElement find(long id) {
        // Plain element lookup by id; unlike findTopLevelElementById, it neither filters nor casts
        // the result.
        return this.elementDAOHolder.get(id);
    }

    @Override
    public List<RenrotixElement> findAll(List<Long> ids) {
        return this.elementDAOHolder.getAll(ids);
    }

    @Override
    public DatasheetEntry findDatasheetEntryById(long id) {
        // Unlike most lookups here, a missing entry is reported by throwing, so this method never
        // returns null.
        DatasheetEntry entry = this.datasheetDAOHolder.getDatasheetEntryDAO().get(id);
        if (entry == null) {
            throw new NoSuchElementException("No entry found for id " + id);
        }
        return entry;
    }

    @Override
    public List<DatasheetEntry> findDatasheetEntriesById(List<Long> ids) {
        return this.datasheetDAOHolder.getDatasheetEntryDAO().getAll(ids);
    }

    @Override
    public DatasheetEntry findDatasheetEntryByNameFor(RenrotixElement element, String name) {
        DatasheetEntry entry = null;
        // A null element skips the datasheet search, leaving entry null, and so raises the same
        // NoSuchElementException as a title that matches nothing.
        if (element != null) {
            Datasheet datasheet = element.getDatasheet();
            // If findEntryByTitle gives null, the check below turns that into
            // NoSuchElementException with the name in the message.
            entry = datasheet.findEntryByTitle(name);
        }
        if (entry == null) {
            throw new NoSuchElementException("No entry found for name " + name);
        }
        return entry;
    }

    @Override
    public DatasheetEntry findDatasheetEntryByTypeFor(RenrotixElement element, EDatasheetType type) {
        DatasheetEntry entry = null;
        // Same flow as the lookup by name, except that the datasheet is searched by EDatasheetType
        // and the type appears in the exception message.
        if (element != null) {
            Datasheet datasheet = element.getDatasheet();
            entry = datasheet.findEntryByType(type);
        }
        if (entry == null) {
            throw new NoSuchElementException("No entry found for type " + type);
        }
        return entry;
    }

    @Override
    public RenrotixAttachment findAttachmentById(Long attachmentId) {
        // The boxed id goes to the DAO unchanged; a null result is turned into
        // NoSuchElementException naming the id.
        RenrotixAttachment attachment = this.elementDAOHolder.getAttachmentDAO().get(attachmentId);
        if (attachment == null) {
            throw new NoSuchElementException("Attachment with id " + attachmentId + " not found.");
        }
        return attachment;
    }

    @Override
    public List<RenrotixAttachment> findAttachmentsByIds(List<Long> attachmentIds) {
        // Batch lookups such as this one add no check and return whatever the DAO gives for the id
        // list.
        return this.elementDAOHolder.getAttachmentDAO().getAll(attachmentIds);
    }

    @Override
    public List<RenrotixNode> findAllCurrentChildrenFor(RenrotixNode parentNode) {
        // Read from the node itself rather than from a DAO, so parentNode must not be null.
        return parentNode.getCurrentChildren();
    }

    @Override
    public TableViewDefinition findTableViewDefinition(long id) {
        // Each of the four view definition lookups goes to its own DAO on the datasheet holder and
        // adds no check.
        return this.datasheetDAOHolder.getTableViewDefinitionDAO().get(id);
    }

    @Override
    public KanbanBoard findKanbanBoard(long id) {
        return this.datasheetDAOHolder.getKanbanBoardDAO().get(id);
    }

    @Override
    public TaskViewDefinition findTaskViewDefinition(long id) {
        return this.datasheetDAOHolder.getTaskViewDefinitionDAO().get(id);
    }

    @Override
    public CalendarDefinition findCalendarDefinition(long id) {
        return this.datasheetDAOHolder.getCalendarDefinitionDAO().get(id);
    }

    @Override
    public NodeGraphStructure findNodeGraphStructureByNode(RenrotixNode node) {
        return this.elementDAOHolder.getNodeGraphStructureDAO().findNodeGraphStructureByNode(node);
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndTargetAspectType(RenrotixNode startNode, Long targetAspectTypeId, Boolean isImaginary) {
        // The DAO query already takes the aspect type and imaginary flag; its result is then
        // narrowed again by ScopeElementUtils against startNode and the same aspect type id.
        // startNode is dereferenced for its id, so it must not be null.
        List<RenrotixConnection> connections = this.elementDAOHolder.getConnectionDAO()
                .findAllCurrentByNodeAndTargetAspectTypeAndImaginaryState(startNode.getId(), targetAspectTypeId, isImaginary);
        return ScopeElementUtils.findAllConnectionsByTargetAspectType(connections, startNode, targetAspectTypeId);
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsBySourceNodeIdAndConnectionTypeId(Long sourceNodeId, Long connectionTypeId) {
        return this.elementDAOHolder.getConnectionDAO().findAllCurrentBySourceNodeIdAndConnectionTypeId(sourceNodeId,
                connectionTypeId);
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(Long targetNodeId, Long connectionTypeId) {
        return this.elementDAOHolder.getConnectionDAO().findAllCurrentByTargetNodeIdAndConnectionTypeId(targetNodeId,
                connectionTypeId);
    }

    @Override
    public List<RenrotixNode> findCurrentConnectedNodesByAspectType(RenrotixNode startNode, Long targetAspectTypeId, Boolean isConnectionImaginary,
                                                                 List<EState> states) {
        // Only startNode's id is used; the aspect type, imaginary flag and state list go to the
        // node DAO unchanged.
        return this.elementDAOHolder.getNodeDAO().findAllCurrentConnectedNodesByAspectType(startNode.getId(), targetAspectTypeId,
                isConnectionImaginary, states);
    }

    @Override
    public List<RenrotixNode> findCurrentConnectedNodesByAspectTypeAndConnectionType(RenrotixNode startNode, Long targetAspectTypeId, Long connectionTypeId, Boolean isConnectionImaginary, List<EState> states) {
        return this.elementDAOHolder.getNodeDAO().findAllCurrentConnectedNodesByAspectTypeAndConnectionType(startNode.getId(), targetAspectTypeId,
                connectionTypeId, isConnectionImaginary, states);
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionType(RenrotixNode startNode, Long connectionTypeId, Boolean isImaginary) {
        // Passes the connection type and imaginary flag straight to the DAO, with no aspect type
        // filter added here.
        return this.elementDAOHolder.getConnectionDAO().findAllCurrentByNodeAndConnectionTypeAndImaginaryState(startNode.getId(), connectionTypeId, isImaginary);
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodeAndConnectionTypeAndTargetAspectType(RenrotixNode startNode, Long connectionTypeId, Long targetAspectTypeId) {
        List<RenrotixConnection> connections = this.elementDAOHolder.getConnectionDAO().findAllCurrentByNodeAndConnectionTypeAndTargetAspectType(
                startNode.getId(), connectionTypeId, targetAspectTypeId);
        // Only a non-null aspect type id triggers the ScopeElementUtils pass below, the same
        // second filter that findCurrentConnectionsByNodeAndTargetAspectType always applies.
        if (targetAspectTypeId == null) {
            // ignore aspect type when none has been set
            return connections;
        } else {
            return ScopeElementUtils.findAllConnectionsByTargetAspectType(connections, startNode, targetAspectTypeId);
        }
    }

    @Override
    public List<RenrotixConnection> findCurrentConnectionsByNodesAndConnectionTypeAndTargetAspectType(List<RenrotixNode> nodes, Long connectionTypeId, Long targetAspectTypeId) {
        // Multi-node variant: it passes the node list to the DAO as is and, unlike the single-node
        // version, applies no second aspect type filter.
        return this.elementDAOHolder.getConnectionDAO().findAllCurrentByNodesAndConnectionTypeAndTargetAspectType(
                nodes, connectionTypeId, targetAspectTypeId);
    }

    /**
     * @see IGlobalFinder#findAllCurrentRootNodesByTleId(Long)
     */
    @Override
    public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId) {
        // Overload without the imaginary flag; the DAO's one-argument query decides how imaginary
        // connections are treated.
        return this.elementDAOHolder.getNodeDAO().findAllCurrentRootNodesByTleId(tleId);
    }

    /**
     * Finds a list of all root nodes optionally ignoring imaginary connections.
     *
     * @param tleId            The TLE id for which to find the root nodes.
     * @param ignoreImaginary  Should the search ignore imaginary connections?
     * @return List of all found root nodes.
     */
    @Override
    public List<RenrotixNode> findAllCurrentRootNodesByTleId(Long tleId, Boolean ignoreImaginary) {
        // Passes the flag through unchanged; since it is a Boolean it may be null, and what null
        // means is left to the node DAO.
        return this.elementDAOHolder.getNodeDAO().findAllCurrentRootNodesByTleId(tleId, ignoreImaginary);
    }
}
