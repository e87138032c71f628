/*
 * Labels each vertex in a graph export with its toString text.
 */
package com.renrotix.datasheet.dependency;

import org.jgrapht.io.ComponentNameProvider;

public class DependencyVertexNameProvider implements ComponentNameProvider<DependencyVertex> {

    @Override
    public String getName(DependencyVertex vertex) {
        return vertex.toString();
    }

}
