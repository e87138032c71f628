/*
 * Enumerates the kinds of table view column, each carrying a string name equal to its constant
 * name; the sorter chooses its ordering by this kind.
 */
package com.renrotix.datasheet.tableview;

public enum ETableViewColumnType {

    ENTRY("ENTRY"),
    NAME("NAME"),
    STATE("STATE"),
    LAYOUT("LAYOUT"),
    LASTAUTHOR("LASTAUTHOR"),
    LASTCHANGED("LASTCHANGED");

    private final String name;

    ETableViewColumnType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ETableViewColumnType getTypeFor(String typeString) {
        for (ETableViewColumnType type : values()) {
            if (type.getName().equals(typeString)) {
                return type;
            }
        }
        // Any unknown string, including null, throws here; callers never get null back.
        throw new IllegalArgumentException("Unknown ETableViewColumnType type " + typeString);
    }
}
