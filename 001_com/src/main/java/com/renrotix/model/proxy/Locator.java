package com.renrotix.model.proxy;

import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;

import java.io.Serializable;
import java.util.Objects;

/**
 * Points to an element by the ids of its levels in the tree: top level, aspect, node and, for a
 * connection, the connection itself. A zero id marks a level the element does not reach; a
 * connection is located at its source side.
 */
public class Locator implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long objectId;
    protected Long aspectId;
    protected Long nodeId;
    protected Long connectionId;
    protected boolean isImaginary;

    /**
     * All ids start at 0, the locator points nowhere.
     */
    public Locator() {
        this(0L, 0L, 0L, 0L, false);
    }

    public Locator(Long objectId, Long aspectId, Long nodeId, Long connectionId, boolean isImaginary) {
        this.objectId = objectId;
        this.aspectId = aspectId;
        this.nodeId = nodeId;
        this.connectionId = connectionId;
        this.isImaginary = isImaginary;
    }

    /**
     * Fills the level ids from the element's position: a top level gives (id, 0, 0, 0), an aspect
     * (topLevel, id, 0, 0), a node (topLevel, aspect, id, 0) and a connection (source top level,
     * source aspect, source node, id). The aspect test comes before the node test.
     */
    public static Locator createLocator(RenrotixElement element) {
        boolean imaginary = element.getIsImaginary();
        if (element.getIsConnection()) {
            RenrotixConnection connection = (RenrotixConnection) element;
            return new Locator(connection.getSourceTopLevelId(), connection.getSourceAspectId(),
                    connection.getSourceNode().getId(), connection.getId(), imaginary);
        } else if (element.getIsAspect()) {
            RenrotixAspect aspect = (RenrotixAspect) element;
            return new Locator(aspect.getTopLevel().getId(), aspect.getId(), 0L, 0L, imaginary);
        } else if (element.getIsNode()) {
            RenrotixNode node = (RenrotixNode) element;
            return new Locator(node.getTopLevel().getId(), node.getAspect().getId(), node.getId(), 0L, imaginary);
        } else if (element.getIsTopLevel()) {
            return new Locator(element.getId(), 0L, 0L, 0L, imaginary);
        }
        throw new IllegalArgumentException("Cannot locate element " + element.getDebugName());
    }

    /**
     * The id of the element pointed to: the connection for a connection locator, otherwise the
     * deepest level that is set.
     */
    public Long getId() {
        if (isConnectionLocator()) {
            return connectionId;
        } else if (isSet(nodeId)) {
            return nodeId;
        } else if (isSet(aspectId)) {
            return aspectId;
        }
        return objectId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public Long getAspectId() {
        return aspectId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public Long getConnectionId() {
        return connectionId;
    }

    public boolean isConnectionLocator() {
        return isSet(connectionId);
    }

    /**
     * The element reference of the formula language, naming only the levels that are set, e.g.
     * ":1$2!3" for a node or ":1$2!3§4" for a connection.
     */
    public String toFormula() {
        StringBuilder formula = new StringBuilder(":").append(objectId);
        if (isSet(aspectId)) {
            formula.append('$').append(aspectId);
        }
        if (isSet(nodeId)) {
            formula.append('!').append(nodeId);
        }
        if (isConnectionLocator()) {
            formula.append('\u00a7').append(connectionId);
        }
        return formula.toString();
    }

    private static boolean isSet(Long id) {
        return id != null && id != 0;
    }

    /**
     * Equal only for the same class and equal ids and imaginary flag; two null ids count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        Locator that = (Locator) o;

        return isImaginary == that.isImaginary && Objects.equals(objectId, that.objectId)
                && Objects.equals(aspectId, that.aspectId) && Objects.equals(nodeId, that.nodeId)
                && Objects.equals(connectionId, that.connectionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId, aspectId, nodeId, connectionId, isImaginary);
    }

    @Override
    public String toString() {
        return toFormula();
    }
}
