/*
 * Represents one change in the dependency graph: an element, an optional entry and table view,
 * plus a change action and its detail. Static factories build vertices for state, value, name,
 * clock and account group changes, or from the anchor side or the update side of a Dependency2.
 * Equality and hashing use the action, the action detail except for value changes, the database
 * ids of element and entry, and the table view. The marker, changed-value flag and changed-state
 * list are mutable evaluation state and take no part in equality.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

import org.grails.orm.hibernate.cfg.GrailsHibernateUtil;

/**
 * Wrapper for defining vertex of a dependency graph.
 * Vertex represents a change (value, name, state, clock or account group change)
 * of an element and optionally one of its entries.
 */
public class DependencyVertex {

    /**
     * Element this vertex belongs to, taken from the anchor element or the element to update of a {@link Dependency2}.
     */
    private RenrotixElement element;
    /**
     * Entry this vertex belongs to, taken from the anchor entry or the entry to update of a {@link Dependency2}.
     */
    private DatasheetEntry entry;
    /**
     * Table view this vertex belongs to.
     */
    private TableViewDefinition tableViewDefinition;
    /**
     * The change action represented by this vertex.
     */
    private ActionDetail actionDetail = ActionDetail.NO_DETAIL;
    /**
     * The change action of this vertex.
     */
    private ChangeAction action = ChangeAction.VALUE_CHANGE;
    /**
     * For state change vertex: elements whose state was changed.
     */
    private List<RenrotixElement> elementsWithChangedState = null;
    /**
     * True if the evaluated value of this vertex has changed.
     */
    private boolean evaluatedValueHasChanged = false;
    /**
     * Tells whether the vertex has been marked to be evaluated; values greater than zero mean marked.
     */
    private int marker = 0;
    /**
     * True if this is of previous or next function.
     */
    private boolean prevOrNextFormula = false;

    /**
     * Zero means not yet computed, so a real hash of zero is recomputed on each call. The cache is
     * never reset, so the hashed fields are expected to stay fixed once the vertex has been
     * hashed.
     */
    private int cachedHashCode = 0;

    /**
     * The five-argument constructor is private and is called only from here, so every vertex built
     * by these factories has a null table view.
     */
    private DependencyVertex(RenrotixElement element, DatasheetEntry entry, ChangeAction action, ActionDetail actionDetail) {
        this(element, entry, null, action, actionDetail);
    }

    private DependencyVertex(RenrotixElement element, DatasheetEntry entry, TableViewDefinition tableViewDefinition,
                             ChangeAction action, ActionDetail actionDetail) {

        // Unwraps a Hibernate proxy to the underlying element before storing it; the entry is
        // stored as given.
        this.element = (RenrotixElement) GrailsHibernateUtil.unwrapIfProxy(element);
        this.entry = entry;
        this.tableViewDefinition = tableViewDefinition;
        this.action = action;
        this.actionDetail = actionDetail;
    }

    public static DependencyVertex createElementStateChange(RenrotixElement element, EState state) {
        // The detail is picked from the state by ActionDetail.getMostSpecificStateActionDetail; a
        // state change never carries an entry.
        return new DependencyVertex(element, null, ChangeAction.STATE_CHANGE, ActionDetail.getMostSpecificStateActionDetail(state));
    }

    public static DependencyVertex createElementStateChangeCreated(RenrotixElement element) {
        return new DependencyVertex(element, null, ChangeAction.STATE_CHANGE, ActionDetail.CREATION_STATE_CHANGE);
    }

    /**
     * The prev/next flag makes DependencyVertexPriorityComparator order this vertex after other
     * vertices that have no state change.
     */
    public static DependencyVertex createValueChange(RenrotixElement element, DatasheetEntry entry, boolean containsPrevOrNextFormula) {
        DependencyVertex dependencyVertex = new DependencyVertex(element, entry, ChangeAction.VALUE_CHANGE, ActionDetail.NO_DETAIL);
        dependencyVertex.setPrevOrNextFormula(containsPrevOrNextFormula);
        return dependencyVertex;
    }

    public static DependencyVertex createValueChange(RenrotixElement element, DatasheetEntry entry) {
        return createValueChange(element, entry, false);
    }

    public static DependencyVertex createNameChange(RenrotixElement element) {
        return new DependencyVertex(element, null, ChangeAction.NAME_CHANGE, ActionDetail.NO_DETAIL);
    }

    /**
     * Clock vertices have no element or entry, so any two clock vertices with the same detail are
     * equal, while day and intraday changes stay distinct.
     */
    public static DependencyVertex createDayClockChange() {
        return new DependencyVertex(null, null, ChangeAction.CLOCK_CHANGE, ActionDetail.DAY_CLOCK_CHANGE);
    }

    public static DependencyVertex createIntradayClockChange() {
        return new DependencyVertex(null, null, ChangeAction.CLOCK_CHANGE, ActionDetail.INTRADAY_CLOCK_CHANGE);
    }

    public static DependencyVertex createAccountGroupChange(RenrotixElement element) {
        return new DependencyVertex(element, null, ChangeAction.ACCOUNT_GROUP_CHANGE, ActionDetail.NO_DETAIL);
    }

    /**
     * The source side takes the anchor element and entry with the triggering action; the cache
     * overloads resolve them through the given caches instead of the dependency's own getters.
     */
    public static DependencyVertex createSource(Dependency2 dependency, RenrotixElementCache elementCache, DatasheetEntryCache entryCache) {
        return new DependencyVertex(dependency.getAnchorElement(elementCache), dependency.getAnchorEntry(entryCache),
                                    dependency.getAction(), dependency.getActionDetail());
    }

    public static DependencyVertex createSource(Dependency2 dependency) {
        return new DependencyVertex(dependency.getAnchorElement(), dependency.getAnchorEntry(), dependency.getAction(),
                dependency.getActionDetail());
    }

    /**
     * The target side takes the element and entry to update with the action and detail the
     * dependency produces.
     */
    public static DependencyVertex createTarget(Dependency2 dependency, RenrotixElementCache elementCache, DatasheetEntryCache entryCache) {
        return new DependencyVertex(dependency.getElementToUpdate(elementCache), dependency.getEntryToUpdate(entryCache),
                                    dependency.getProducedAction(), dependency.getProducedActionDetail());
    }

    public static DependencyVertex createTarget(Dependency2 dependency) {
        return new DependencyVertex(dependency.getElementToUpdate(), dependency.getEntryToUpdate(),
                dependency.getProducedAction(), dependency.getProducedActionDetail());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DependencyVertex that = (DependencyVertex) o;

        // Example: two VALUE_CHANGE vertices for the same element and entry are equal even if one
        // has NO_DETAIL and the other another detail; two STATE_CHANGE vertices differing only in
        // detail are not equal.
        if (action != that.action) return false;
        // Action details are not compared for value change actions.
        if (action != ChangeAction.VALUE_CHANGE && actionDetail != that.actionDetail) return false;
        // Element and entry are matched by database id through hasSameDatabaseId, and null matches
        // only null.
        if (element != null ? !element.hasSameDatabaseId(that.element) : that.element != null) return false;
        if (entry != null ? !entry.hasSameDatabaseId(that.entry) : that.entry != null) return false;
        if (tableViewDefinition != null ? !tableViewDefinition.equals(that.tableViewDefinition) : that.tableViewDefinition != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: element and entry contribute their database id hashes, and the detail
        // counts only for non-value-change actions, so vertices that are equal also hash alike.
        if (cachedHashCode == 0) {
            cachedHashCode = tableViewDefinition != null ? tableViewDefinition.hashCode() : 0;
            cachedHashCode = 31 * cachedHashCode + (element != null ? element.databaseIdHashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (entry != null ? entry.databaseIdHashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (action != null ? action.hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (actionDetail != null && action != ChangeAction.VALUE_CHANGE ? actionDetail.hashCode() : 0);
        }
        return cachedHashCode;
    }

    @Override
    public String toString() {
        // Builds, for example, "ACTION(DETAIL):elementName#entryTitle[true,false]" from the names;
        // the element, entry and "P:" table view parts appear only when present.
        // DependencyVertexNameProvider uses this text as the vertex label.
        String s = action.getName();
        s += "(" + actionDetail.getName() + ")";
        if (element != null) {
            s += ":" + element.getName();
        }
        if (entry != null) {
            s += "#" + entry.getTitle();
        }
        if (tableViewDefinition != null) {
            s += "P:" + tableViewDefinition.getName();
        }
        // A null list prints "false", the same as an empty list; the second flag is
        // evaluatedValueHasChanged.
        s += "[" + ((elementsWithChangedState != null) ? elementsWithChangedState.size() > 0 : "false") + "," + evaluatedValueHasChanged + "]";
        return s;
    }

    public RenrotixElement getElement() {
        return element;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    public TableViewDefinition getTableViewDefinition() {
        return tableViewDefinition;
    }

    public ChangeAction getAction() {
        return action;
    }

    public ActionDetail getActionDetail() {
        return actionDetail;
    }

    public void setActionDetail(ActionDetail actionDetail) {
        this.actionDetail = actionDetail;
    }

    public List<RenrotixElement> getStateWasChanged() {
        return elementsWithChangedState;
    }

    public void setStateWasChanged(RenrotixElement element) {
        // A non-null element replaces any previous list with a new one-element list, while null
        // clears the field to null rather than to an empty list.
        if (element != null) {
            this.elementsWithChangedState = new ArrayList<>();
            this.elementsWithChangedState.add(element);
        } else {
            elementsWithChangedState = null;
        }
    }

    public void setStateWasChanged(List<RenrotixElement> stateWasChanged) {
        // Stores the caller's list itself, so later changes to that list show through
        // getStateWasChanged.
        this.elementsWithChangedState = stateWasChanged;
    }

    public boolean getEvaluatedValueHasChanged() {
        return evaluatedValueHasChanged;
    }

    public void setEvaluatedValueHasChanged(boolean evaluatedValueHasChanged) {
        this.evaluatedValueHasChanged = evaluatedValueHasChanged;
    }

    /**
     * Flag if node is marked to be evaluated.
     *
     * @return true if is marked, false otherwise
     */
    public boolean isMarked() {
        // Any positive marker counts as marked; zero and negative values count as unmarked.
        return marker > 0;
    }

    /**
     * Sets flag if node should be evaluated.
     *
     * @param marked true to mark the node, false to unmark it
     */
    public void setMarked(boolean marked) {
        // Collapses the marker to 1 or 0, discarding any larger count set through setMarker.
        this.marker = marked ? 1 : 0;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public boolean isPrevOrNextFormula() {
        return prevOrNextFormula;
    }

    public boolean isStateChange() {
        // DependencyVertexPriorityComparator uses this to put state changes first.
        return action == ChangeAction.STATE_CHANGE;
    }

    public void setPrevOrNextFormula(boolean prevOrNextFormula) {
        this.prevOrNextFormula = prevOrNextFormula;
    }
}
