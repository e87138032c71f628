/*
 * Defines the connect strategies and parses them from strings, accepting one extra alias.
 */
package com.renrotix.model;

public enum EConnectStrategy {

    KEEP_EXISTING,
    DELETE_EXISTING_AT_SOURCE, // was DELETE_EXISTING before refactoring
    DELETE_EXISTING_AT_TARGET;

    /**
     * An exact match against a constant name wins first; only after no constant matches is the
     * alias checked, and anything else, including null, throws.
     */
    public static EConnectStrategy createFrom(String s){
        for(EConnectStrategy value : values()){
            if(value.toString().equals(s)){
                return value;
            }
        }
        // The string DELETE_EXISTING matches no constant and is mapped to
        // DELETE_EXISTING_AT_SOURCE.
        if("DELETE_EXISTING".equals(s)) {
            return DELETE_EXISTING_AT_SOURCE;
        }
        throw new IllegalArgumentException("Invalid value for EConnectStrategy: " + s);
    }
}
