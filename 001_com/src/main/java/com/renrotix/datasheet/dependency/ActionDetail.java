/*
 * Enumerates the detail kinds that qualify a dependency action, each with a long name and a short
 * code. createFrom turns a stored short code back into a constant, and the other two methods
 * classify or choose state-related details.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.model.EState;

public enum ActionDetail {

    NO_DETAIL("NO_DETAIL", "NO"),
    FINAL_STATE_CHANGE("FINAL_STATE_CHANGE", "FS"),
    NON_FINAL_STATE_CHANGE("NON_FINAL_STATE_CHANGE", "NFS"),
    CREATION_STATE_CHANGE("CREATION_STATE_CHANGE", "CS"),
    DAY_CLOCK_CHANGE("DAY_CLOCK_CHANGE", "DC"),
    INTRADAY_CLOCK_CHANGE("INTRADAY_CLOCK_CHANGE", "IDC"),
    ACTION_CONDITION_CHANGE("ACTION_CONDITION_CHANGE", "ACC");

    private final String name;
    private final String shortName;
    ActionDetail(String name, String shortName) {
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
     * Null gives null rather than an exception, so an empty detail column maps to no value; any
     * other code that matches no constant throws IllegalArgumentException. Example: "NFS" gives
     * NON_FINAL_STATE_CHANGE, while "nfs" throws because matching is case-sensitive.
     */
    public static ActionDetail createFrom(String shortName) {
        if (shortName == null) {
            return null;
        }

        for (ActionDetail action : values()) {
            if (action.shortName.equals(shortName)) {
                return action;
            }
        }
        throw new IllegalArgumentException("Unsupported type for " + shortName);
    }

    /**
     * True only for FINAL_STATE_CHANGE, NON_FINAL_STATE_CHANGE and CREATION_STATE_CHANGE.
     */
    public boolean isStateChangeDetail() {
        return this != NO_DETAIL &&
                (this == NON_FINAL_STATE_CHANGE || this == FINAL_STATE_CHANGE || this == CREATION_STATE_CHANGE);
    }

    /**
     * Target states with frozen values map to FINAL_STATE_CHANGE and all others to
     * NON_FINAL_STATE_CHANGE; CREATION_STATE_CHANGE is never returned here.
     */
    public static ActionDetail getMostSpecificStateActionDetail(EState targetState) {
        if (targetState.valuesAreFrozen()) {
            return FINAL_STATE_CHANGE;
        } else {
            return NON_FINAL_STATE_CHANGE;
        }
    }

}
