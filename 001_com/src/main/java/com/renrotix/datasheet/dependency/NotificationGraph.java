package com.renrotix.datasheet.dependency;

import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.cycle.CycleDetector;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * Contains directed graph with all necessary and sufficient information to do calculation.
 */
public class NotificationGraph {

    /**
     * Directed graph of vertexes and edges.
     */
    private final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph;

    /**
     * Original changes from which this graph has been built.
     */
    private final Set<DependencyVertex> baseVertices;

    /**
     * Works on the given graph, not a copy. For each base state change, incoming edges are dropped
     * except those from other state changes, so the original state changes are not re-triggered by
     * other kinds of change.
     */
    public NotificationGraph(DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph,
                             Set<DependencyVertex> baseVertices) {
        this.directedGraph = directedGraph;
        this.baseVertices = baseVertices;

        for (DependencyVertex vertex : baseVertices) {
            if (vertex.getAction().equals(ChangeAction.STATE_CHANGE)) {
                removeAllIncomingEdgesFor(vertex);
            }
        }
    }

    /**
     * Remove all incoming edges for given vertex, except those whose source is a state change.
     *
     * @param vertex removal base vertex
     */
    private void removeAllIncomingEdgesFor(DependencyVertex vertex) {
        // Edges are collected first and removed in one batch.
        List<MarkableEdge> edges = new ArrayList<>();
        for (MarkableEdge edge : getIncomingEdges(vertex)) {
            if (!edge.getSource().getAction().equals(ChangeAction.STATE_CHANGE)) {
                edges.add(edge);
            }
        }
        directedGraph.removeAllEdges(edges);
    }

    /**
     * Each cycle query builds a fresh CycleDetector, so results reflect the edges at call time.
     */
    public boolean containsCycle() {
        return new CycleDetector<>(directedGraph).detectCycles();
    }

    public Set<DependencyVertex> findCycles() {
        return new CycleDetector<>(directedGraph).findCycles();
    }

    /**
     * Retrieves a set of vertices that participate in cycles with given vertex.
     *
     * @param vertex given vertex
     * @return set of all vertices in cycles
     */
    public Set<DependencyVertex> findCyclesForVertex(DependencyVertex vertex) {
        return new CycleDetector<>(directedGraph).findCyclesContainingVertex(vertex);
    }

    /**
     * @return iterable over the dependency vertexes in notification order
     */
    public final Iterable<DependencyVertex> sortTopological() {
        // Each traversal creates a new NotificationGraphIterator, so the iterable can be iterated
        // more than once.
        return () -> new NotificationGraphIterator(this);
    }

    /**
     * Eager topological order that ignores marks, with ties broken by the priority comparator.
     * Expects an acyclic graph.
     */
    public final Iterable<DependencyVertex> sortTopologicalWithoutMarks() {
        List<DependencyVertex> result = new ArrayList<>();

        TopologicalOrderIterator<DependencyVertex, MarkableEdge> iterator = new TopologicalOrderIterator<>(directedGraph,
                new DependencyVertexPriorityComparator());
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }

    public List<DependencyVertex> getIncomingVertices(DependencyVertex baseVertex) {
        List<DependencyVertex> vertices = new ArrayList<>();
        for (MarkableEdge edge : directedGraph.incomingEdgesOf(baseVertex)) {
            vertices.add(edge.getSource());
        }
        return vertices;
    }

    private List<MarkableEdge> getIncomingEdges(DependencyVertex baseVertex) {
        // Returns a copy, so callers can remove edges while iterating it.
        return new ArrayList<>(directedGraph.incomingEdgesOf(baseVertex));
    }

    public List<MarkableEdge> getOutgoingEdges(DependencyVertex baseVertex) {
        return new ArrayList<>(directedGraph.outgoingEdgesOf(baseVertex));
    }

    /**
     * Remove value change to final state change edges within cycles.
     *
     * @return set of removed edges
     */
    public Set<MarkableEdge> removeCyclicFinalSetStateEdges() {
        // All matching edges are found before any is removed, so the cycle search sees the
        // unchanged graph. The removed set is returned to the caller.
        Set<MarkableEdge> allValueChangeToStateChangeEdges = findAllValueChangeToFinalStateChangeEdgesInCycles();
        directedGraph.removeAllEdges(allValueChangeToStateChangeEdges);
        return allValueChangeToStateChangeEdges;
    }

    /**
     * Exports this graph as an xml string.
     */
    public String exportToXML() {
        return new DefaultGraphMLExporter<DependencyVertex, MarkableEdge>(directedGraph, new DependencyVertexNameProvider())
                .exportToString();
    }

    protected Set<MarkableEdge> findAllValueChangeToFinalStateChangeEdgesInCycles() {
        Set<MarkableEdge> result = new HashSet<>();

        // An edge lies on a cycle when its source is among the vertices cycling with its target.
        // This costs one cycle detection per matching edge.
        for (MarkableEdge edge : directedGraph.edgeSet()) {
            // Get all value change to final state change edges
            if (isValueChangeToFinalStateChangeEdge(edge)) {
                // Is this edge contained in cycle?
                if (findCyclesForVertex(edge.getTarget()).contains(edge.getSource())) {
                    result.add(edge);
                }
            }
        }
        return result;
    }

    public List<DependencyVertex> getAllVertices() {
        return new ArrayList<>(directedGraph.vertexSet());
    }

    /**
     * @return list of original changes from which this graph has been built
     */
    public List<DependencyVertex> getBaseVertices() {
        // Immutable snapshot; List.copyOf throws if the set contains null.
        return List.copyOf(baseVertices);
    }

    /**
     * Marks only direct successors, not vertices further downstream.
     */
    public void markAllFollowing(DependencyVertex vertex) {
        for (MarkableEdge edge : getOutgoingEdges(vertex)) {
            edge.getTarget().setMarked(true);
        }
    }

    public void removeValueChangeVerticesForElement(RenrotixElement element) {
        // Iterates a snapshot because removeVertex changes the vertex set and also drops the
        // vertex's edges. The argument element must not be null.
        for (DependencyVertex vertex : getAllVertices()) {
            if ((vertex.getElement() != null) &&
                    vertex.getElement().getId().equals(element.getId()) &&
                    vertex.getAction().equals(ChangeAction.VALUE_CHANGE)) {
                directedGraph.removeVertex(vertex);
            }
        }
    }

    /**
     * Removes edges from a final state change to a value change of the same element.
     */
    public void removeUnnecessaryEdges() {
        List<MarkableEdge> unnecessaryEdges = new ArrayList<>();

        for (MarkableEdge edge : directedGraph.edgeSet()) {
            if (isFinalStateChangeToValueChangeEdge(edge)) {
                unnecessaryEdges.add(edge);
            }
        }
        directedGraph.removeAllEdges(unnecessaryEdges);
    }

    private static boolean isFinalStateChangeToValueChangeEdge(MarkableEdge edge) {
        DependencyVertex source = edge.getSource();
        DependencyVertex target = edge.getTarget();

        // Elements are compared by id. System events such as clock changes have no element and
        // never match.
        return source.getAction().equals(ChangeAction.STATE_CHANGE) &&
                source.getActionDetail().equals(ActionDetail.FINAL_STATE_CHANGE) &&
                target.getAction().equals(ChangeAction.VALUE_CHANGE) &&
                (source.getElement() != null && target.getElement() != null) && // must have elements - except system events
                source.getElement().getId().equals(target.getElement().getId()); // same element
    }

    private static boolean isValueChangeToFinalStateChangeEdge(MarkableEdge edge) {
        DependencyVertex source = edge.getSource();
        DependencyVertex target = edge.getTarget();

        // Unlike the reverse check, this one also matches a final state change of any connection
        // element, whatever the source element is.
        return target.getAction().equals(ChangeAction.STATE_CHANGE) &&
                target.getActionDetail().equals(ActionDetail.FINAL_STATE_CHANGE) &&
                source.getAction().equals(ChangeAction.VALUE_CHANGE) &&
                (source.getElement() != null && target.getElement() != null) && // must have elements - except system events
                (source.getElement().getId().equals(target.getElement().getId()) || // same element
                        target.getElement().getIsConnection()); // or target element is a connection
    }

    public DefaultDirectedGraph<DependencyVertex, MarkableEdge> getDirectedGraph() {
        return directedGraph;
    }
}
