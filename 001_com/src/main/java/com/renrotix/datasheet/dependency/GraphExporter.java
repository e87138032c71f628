package com.renrotix.datasheet.dependency;

/**
 * Interface for export graph to String.
 */
public interface GraphExporter {
    /**
     * Returns the whole graph serialized as one string.
     */
    String exportToString();
}
