/*
 * Names two directions, each holding a string equal to its constant name.
 */
package com.renrotix.model;

public enum EDirection {
    INCOMING("INCOMING"), OUTGOING("OUTGOING");

    private String name;

    EDirection(String _name) {
        name = _name;
    }

    public String getName() {
        return name;
    }
}
