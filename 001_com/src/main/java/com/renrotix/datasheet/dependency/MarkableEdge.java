/*
 * Graph edge with a mark flag that can be set but never cleared, plus public getters that cast the
 * endpoints to DependencyVertex.
 */
package com.renrotix.datasheet.dependency;

import org.jgrapht.graph.DefaultEdge;

public class MarkableEdge extends DefaultEdge {

    private boolean marked = false;

    public void markEdge() {
        marked = true;
    }

    @Override
    public DependencyVertex getTarget() {
        return (DependencyVertex) super.getTarget();
    }

    @Override
    public DependencyVertex getSource() {
        return (DependencyVertex) super.getSource();
    }

    public boolean isMarked() {
        return marked;
    }

}
