/*
 * Lists the kinds of change that drive dependencies, each with a long name and a one-letter code
 * that dependency rows store. createFrom and collectShortNames convert between constants and
 * codes.
 */
package com.renrotix.datasheet.dependency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public enum ChangeAction {

    VALUE_CHANGE("VALUE_CHANGE", "V"),
    STATE_CHANGE("STATE_CHANGE", "S"),
    NAME_CHANGE("NAME_CHANGE", "N"),
    CLOCK_CHANGE("CLOCK_CHANGE", "C"),
    ACCOUNT_GROUP_CHANGE("ACCOUNT_GROUP_CHANGE", "G");

    /**
     * Every action except CLOCK_CHANGE; Arrays.asList gives a fixed-size list, so add or remove
     * throws UnsupportedOperationException.
     */
    public static final List<ChangeAction> ACTIONS_WITH_ANCHOR_ELEMENT = Arrays.asList(
            VALUE_CHANGE,
            STATE_CHANGE,
            NAME_CHANGE,
            ACCOUNT_GROUP_CHANGE
    );

    private final String name;
    private final String shortName;
    ChangeAction(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Checks the same four constants as ACTIONS_WITH_ANCHOR_ELEMENT, so both must change together
     * when a constant is added.
     */
    public boolean hasAnchorElement() {
        return this == VALUE_CHANGE || this == STATE_CHANGE || this == NAME_CHANGE || this == ACCOUNT_GROUP_CHANGE;
    }

    /**
     * Unlike ActionDetail.createFrom there is no null check: null matches no code and throws
     * IllegalArgumentException, as does any unknown or lower-case code.
     */
    public static ChangeAction createFrom(String shortName) {
        for (ChangeAction action : values()) {
            if (action.shortName.equals(shortName)) {
                return action;
            }
        }
        throw new IllegalArgumentException("Unsupported type for " + shortName);
    }

    /**
     * Keeps the input's iteration order and duplicates, and an empty collection yields an empty
     * list. Example: [VALUE_CHANGE, STATE_CHANGE] gives ["V", "S"].
     */
    public static List<String> collectShortNames(Collection<ChangeAction> actions) {
        List<String> result = new ArrayList<>();
        for (ChangeAction action : actions) {
            result.add(action.shortName);
        }

        return result;
    }

}
