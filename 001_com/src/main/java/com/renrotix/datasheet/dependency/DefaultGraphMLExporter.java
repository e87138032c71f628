package com.renrotix.datasheet.dependency;

import java.io.StringWriter;

import org.jgrapht.Graph;
import org.jgrapht.io.ComponentNameProvider;
import org.jgrapht.io.ExportException;
import org.jgrapht.io.GraphMLExporter;
import org.jgrapht.io.IntegerComponentNameProvider;

/**
 * Exports a graph as GraphML. Vertices and edges get numeric ids, vertices are labelled by the
 * given name provider.
 *
 * @param <V> vertex
 * @param <E> edge
 */
public class DefaultGraphMLExporter<V, E> implements GraphExporter {

    private final Graph<V, E> graph;

    private final GraphMLExporter<V, E> exporter;

    public DefaultGraphMLExporter(Graph<V, E> graph, ComponentNameProvider<V> vertexLabelProvider) {
        this.graph = graph;
        this.exporter = new GraphMLExporter<>(new IntegerComponentNameProvider<>(), vertexLabelProvider,
                new IntegerComponentNameProvider<>(), null);
    }

    @Override
    public String exportToString() {
        StringWriter writer = new StringWriter();
        try {
            exporter.exportGraph(graph, writer);
        } catch (ExportException e) {
            throw new IllegalStateException("Could not export graph to GraphML", e);
        }
        return writer.toString();
    }
}
