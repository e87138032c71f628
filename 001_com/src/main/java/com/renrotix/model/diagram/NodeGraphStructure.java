package com.renrotix.model.diagram;

/**
 * The graph of nodes linked by previous/next links that a node belongs to.
 */
public class NodeGraphStructure {
}
