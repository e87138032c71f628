/*
 * Defines the kinds of choice-option propagation and parses them from their exact constant names.
 */
package com.renrotix.model;

public enum EChoiceOptionsPropagation {
    CHANGE,
    RENAME,
    REORDER;

    /**
     * Exact, case-sensitive match against each constant's toString(); for example "RENAME" gives
     * RENAME, while "rename" or null throws IllegalArgumentException.
     */
    public static EChoiceOptionsPropagation createFrom(String s){
        if(CHANGE.toString().equals(s)){
            return CHANGE;
        }
        if(RENAME.toString().equals(s)){
            return RENAME;
        }
        if(REORDER.toString().equals(s)){
            return REORDER;
        }
        throw new IllegalArgumentException("Invalid propagation string '" + s + "'");
    }

}
