package com.renrotix.model;

public enum EButtonStrategy {
    // overall (= independent from the value in the order entry) strategy / order how entries are updated when clicking a button
    CONNECT_MANUALLY, // the entry with the button is sent immediately to the server, all other entries are not affected
    CONNECT_SEMI_AUTO, // the entry with the button is sent to the server at first, then also open entries with changes
    CONNECT_AUTO, // all changes are sent to the server at the first step, then the entry with the button; requires that all parent and children of all dirty entries in the datasheet template are contained in the same datasheet template
    CONNECT_LOGIN; // default semi auto plus login

    /**
     * This matches the constant name exactly and is case-sensitive. A null or unknown string
     * throws IllegalArgumentException.
     */
    public static EButtonStrategy createFrom(String s) {
        for (EButtonStrategy strategy : EButtonStrategy.values()) {
            if (strategy.toString().equals(s)) {
                return strategy;
            }
        }
        throw new IllegalArgumentException("Invalid value for EButtonStrategy: " + s);
    }

    /**
     * Every strategy except CONNECT_MANUALLY answers true, including CONNECT_LOGIN and any
     * constant added later.
     */
    public boolean isAutoTerminateAll() {
        return this != CONNECT_MANUALLY;
    }
}
