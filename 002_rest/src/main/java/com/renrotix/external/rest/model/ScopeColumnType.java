/*
 * Names the kinds of table column; each maps an entry to its type, or STRING without one.
 */
package com.renrotix.external.rest.model;

public enum ScopeColumnType {

    ENTRY,
    NAME,
    STATE,
    LAYOUT;

    public ScopeEntryType getScopeEntryType(ScopeEntry entry) {
        if (entry == null) {
            return ScopeEntryType.STRING;
        }
        return entry.getType();
    }

}
