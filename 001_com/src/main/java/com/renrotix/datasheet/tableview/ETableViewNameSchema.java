/*
 * Enumerates naming schemas; each constant's string name is its own name prefixed with LABEL_, and
 * there is no reverse lookup.
 */
package com.renrotix.datasheet.tableview;

public enum ETableViewNameSchema {
    ELEMENT("LABEL_ELEMENT"),
    TLE("LABEL_TLE"),
    TLE_ELEMENT("LABEL_TLE_ELEMENT"),
    ASPECT("LABEL_ASPECT"),
    ASPECT_ELEMENT("LABEL_ASPECT_ELEMENT");

    private String name;

    ETableViewNameSchema(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
