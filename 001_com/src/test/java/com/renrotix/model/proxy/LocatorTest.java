/*
 * Builds a small tree of object, aspect, two nodes and a connection in memory, with no database,
 * and checks what Locator.createLocator derives from each element. A Locator holds four level ids
 * and a flag; levels below the element's own depth are 0, and in these cases only the connection
 * sets the flag to true.
 */
package com.renrotix.model.proxy;

import com.renrotix.model.EState;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LocatorTest {

    @Test
    void createLocatorFillsTheLevelIdsFromTheTreePosition() {
        RenrotixObject topLevel = new RenrotixObject();
        topLevel.setId(1L);
        RenrotixAspect aspect = new RenrotixAspect();
        aspect.setId(2L);
        aspect.setTopLevel(topLevel);
        RenrotixNode node = node(3L, topLevel, aspect);
        RenrotixConnection connection = new RenrotixConnection();
        connection.setId(4L);
        connection.setState(EState.IMAGINARY);
        connection.setSourceNode(node);
        connection.setTargetNode(node(5L, topLevel, aspect));

        assertEquals(new Locator(1L, 0L, 0L, 0L, false), Locator.createLocator(topLevel));
        assertEquals(new Locator(1L, 2L, 0L, 0L, false), Locator.createLocator(aspect));
        Locator nodeLocator = Locator.createLocator(node);
        assertEquals(new Locator(1L, 2L, 3L, 0L, false), nodeLocator);
        assertEquals(3L, nodeLocator.getId());
        // The formula joins the three filled levels 1, 2 and 3 with their own separators and
        // leaves out the zero fourth level.
        assertEquals(":1$2!3", nodeLocator.toFormula());

        // A connection is located at its source side and keeps its own id in the fourth level.
        Locator connectionLocator = Locator.createLocator(connection);
        // The source node 3 fills the third level and the connection id 4 the fourth; the target
        // node 5 appears in no level.
        assertEquals(new Locator(1L, 2L, 3L, 4L, true), connectionLocator);
        assertEquals(4L, connectionLocator.getId());
    }

    /**
     * Every node built here shares the same top level and aspect, so only the node id differs
     * between them.
     */
    private static RenrotixNode node(long id, RenrotixObject topLevel, RenrotixAspect aspect) {
        RenrotixNode node = new RenrotixNode();
        node.setId(id);
        node.setTopLevel(topLevel);
        node.setAspect(aspect);
        return node;
    }
}
