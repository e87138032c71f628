/*
 * Enumerates column states, each carrying a string name equal to its constant name; getStateFor
 * turns such a string back into its constant.
 */
package com.renrotix.datasheet.tableview;

public enum ETableViewColumnState {

    LOCKED("LOCKED"),
    EDITABLE("EDITABLE"),
    BULK("BULK"),
    REQUIRED("REQUIRED");

    private String name;

    ETableViewColumnState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static ETableViewColumnState getStateFor(String stateString) {
        for (ETableViewColumnState state : values()) {
            if (state.getName().equals(stateString)) {
                return state;
            }
        }
        // Lookup is exact and case-sensitive, so unmatched or null input ends here.
        throw new IllegalArgumentException("Unknown ETableViewColumnState " + stateString);
    }
}
