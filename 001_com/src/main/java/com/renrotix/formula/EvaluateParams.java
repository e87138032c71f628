package com.renrotix.formula;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.dependency.DependencyVertex;
import com.renrotix.model.EValueType;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.manipulation.state.ElementStateChanger;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.Map;

/**
 * The context a formula is evaluated in: the element and entry currently read, the requested value
 * type, the value reader, the finder and the DAOs. The apply* methods change this object and return
 * it, so callers that must keep their params apply on a {@link #clone()}.
 * <p>
 * The element and entry given at construction are also kept as element and entry context. They
 * stay fixed while nested expressions move the current element and entry, e.g. to each item of a
 * LINKLISTIF list.
 */
public class EvaluateParams implements Cloneable {

    private final SystemUser currentUser;
    private RenrotixElement element;
    private DatasheetEntry entry;
    private final RenrotixElement elementContext;
    private final DatasheetEntry entryContext;
    private EValueType type;
    private FormulaValueReader resolver;
    private final IGlobalFinder finder;
    private final LocalWorldChangeList changeList;
    private final DependencyVertex dependencyVertex;
    private final SystemDAOHolder systemDAOs;
    private boolean filterByState;
    private final Date timestamp;

    public EvaluateParams(final SystemUser currentUser, final RenrotixElement element, final DatasheetEntry entry,
                          final EValueType type, final FormulaValueReader resolver, final IGlobalFinder finder,
                          final LocalWorldChangeList changeList, final DependencyVertex dependencyVertex,
                          final ElementStateChanger elementStateChanger, final SystemDAOHolder systemDAOs,
                          final IElementUser elementUser, final Map<Object, Object> attributes,
                          final boolean filterByState, final Date timestamp) {
        this.currentUser = currentUser;
        this.element = element;
        this.entry = entry;
        this.elementContext = element;
        this.entryContext = entry;
        this.type = type;
        this.resolver = resolver;
        this.finder = finder;
        this.changeList = changeList;
        this.dependencyVertex = dependencyVertex;
        this.systemDAOs = systemDAOs;
        this.filterByState = filterByState;
        this.timestamp = timestamp;
    }

    /**
     * Without a current user, e.g. for evaluating view filters.
     */
    public EvaluateParams(final RenrotixElement element, final DatasheetEntry entry, final EValueType type,
                          final FormulaValueReader resolver, final IGlobalFinder finder,
                          final LocalWorldChangeList changeList, final DependencyVertex dependencyVertex,
                          final ElementStateChanger elementStateChanger, final SystemDAOHolder systemDAOs,
                          final IElementUser elementUser, final Map<Object, Object> attributes,
                          final boolean filterByState, final Date timestamp) {
        this(null, element, entry, type, resolver, finder, changeList, dependencyVertex, elementStateChanger,
                systemDAOs, elementUser, attributes, filterByState, timestamp);
    }

    /**
     * A shallow copy: both share the reader, finder, DAOs and change list, but apply* on one does
     * not affect the other.
     */
    @Override
    public EvaluateParams clone() {
        try {
            return (EvaluateParams) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public EvaluateParams applyType(final EValueType type) {
        this.type = type;
        return this;
    }

    public EvaluateParams applyElement(final RenrotixElement element) {
        this.element = element;
        return this;
    }

    public EvaluateParams applyEntry(final DatasheetEntry entry) {
        this.entry = entry;
        return this;
    }

    public EvaluateParams applyResolver(final FormulaValueReader resolver) {
        this.resolver = resolver;
        return this;
    }

    public EvaluateParams applyFilterByState(final boolean filterByState) {
        this.filterByState = filterByState;
        return this;
    }

    public EValueType getType() {
        return type;
    }

    public void setType(final EValueType type) {
        this.type = type;
    }

    public RenrotixElement getElement() {
        return element;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    public RenrotixElement getElementContext() {
        return elementContext;
    }

    public DatasheetEntry getEntryContext() {
        return entryContext;
    }

    public IGlobalFinder getFinder() {
        return finder;
    }

    public FormulaValueReader getResolver() {
        return resolver;
    }

    public SystemDAOHolder getSystemDAOs() {
        return systemDAOs;
    }

    /**
     * The element DAOs are the ones the change list works with.
     */
    public ElementDAOHolder getElementDAOHolder() {
        return changeList.getElementDAOHolder();
    }

    public RenrotixAttachmentDAO getAttachmentDAO() {
        return getElementDAOHolder().getAttachmentDAO();
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public DependencyVertex getDependencyVertex() {
        return dependencyVertex;
    }

    public SystemUser getCurrentUser() {
        return currentUser;
    }
}
