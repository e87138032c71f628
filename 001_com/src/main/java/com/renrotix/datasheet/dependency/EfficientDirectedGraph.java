/*
 * Extends the JGraphT directed graph with two hash sets that mirror its edges, one of
 * source–target pairs and one of edge objects, so both containsEdge overloads are set lookups.
 * Each addEdge and removeEdge override calls the superclass first, then updates the sets from its
 * result.
 */
package com.renrotix.datasheet.dependency;

import java.util.HashSet;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;

/**
 * Directed graph more efficient for:
 * 1) contains edge check
 * 2) contains edge for the given two vertexes (source, target)
 * Both use sets instead of lists.
 *
 * @param <V> vertex
 * @param <E> edge
 */
public class EfficientDirectedGraph<V, E> extends DefaultDirectedGraph<V, E> {

    private Set<CompoundKey> connectedVertices = new HashSet<>();

    private Set<E> edges = new HashSet<>();

    public EfficientDirectedGraph(Class<? extends E> edgeClass) {
        super(edgeClass);
    }

    public boolean containsEdge(E edge) {
        return edges.contains(edge);
    }

    public boolean containsEdge(V sourceVertex, V targetVertex) {
        return connectedVertices.contains(new CompoundKey(sourceVertex, targetVertex));
    }

    @Override
    public E addEdge(V sourceVertex, V targetVertex) {
        E edge = super.addEdge(sourceVertex, targetVertex);
        connectedVertices.add(new CompoundKey(sourceVertex, targetVertex));
        edges.add(edge);
        return edge;
    }

    @Override
    public boolean removeEdge(E edge) {
        boolean removed = super.removeEdge(edge);
        if (removed) {
            // Source and target are read from the edge after the superclass removal, so that the
            // pair key matches the one built in addEdge.
            connectedVertices.remove(new CompoundKey(getEdgeSource(edge), getEdgeTarget(edge)));
            edges.remove(edge);
        }
        return removed;
    }

    @Override
    public E removeEdge(V sourceVertex, V targetVertex) {
        E removed = super.removeEdge(sourceVertex, targetVertex);
        if (removed != null) {
            connectedVertices.remove(new CompoundKey(sourceVertex, targetVertex));
            edges.remove(removed);
        }
        return removed;
    }
}
