/*
 * Lists the kinds of element: objects, processes, aspects, nodes and connections.
 */
package com.renrotix.external.rest.model;

public enum ElementType {

    OBJECT,

    PROCESS,

    ASPECT,

    NODE,

    CONNECTION;

}
