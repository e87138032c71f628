/*
 * Precomputes a topological order of the graph's vertices, ties broken by
 * DependencyVertexPriorityComparator, and hands out only the marked ones. Marks are read when
 * hasNext is called, not when the order is built, so a vertex marked later, for example while an
 * earlier vertex is processed, is still returned if it comes later in the order.
 */
package com.renrotix.datasheet.dependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * Iterates over topological order
 * 
 * 
 */
public class NotificationGraphIterator implements Iterator<DependencyVertex> {
    
    private final List<DependencyVertex> result = new ArrayList<DependencyVertex>();
    
    private int index = 0;
    
    private int possibleNextIndex = 0;
    
    public NotificationGraphIterator(NotificationGraph graph) {
        TopologicalOrderIterator<DependencyVertex, MarkableEdge> iterator = new TopologicalOrderIterator<DependencyVertex, MarkableEdge>(graph.getDirectedGraph(),
                new DependencyVertexPriorityComparator());
        while (iterator.hasNext()) {
            DependencyVertex next = iterator.next();
            result.add(next);
        }
    }
    
    @Override
    public boolean hasNext() {
        int numResults = result.size();
        // Scans forward from index to the next marked vertex and remembers its position for next.
        for (int i = index; i < numResults; i++) {
            if (result.get(i).isMarked()) {
                possibleNextIndex = i;
                return true;
            }
        }
        return false;
    }
    
    @Override
    public DependencyVertex next() {
        // Uses the position found by the last hasNext, so next must follow a true hasNext; calling
        // it twice in a row returns the same vertex.
        index = possibleNextIndex + 1;
        return result.get(possibleNextIndex);
    }
    
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation not supported yet");
    }
    
}
