/*
 * Defines the connection-button strategies, parses them from their exact names, and reports
 * whether auto-termination applies.
 */
package com.renrotix.model;

public enum EConnectionButtonStrategy {
    CONNECT_MANUALLY,
    CONNECT_SEMI_AUTO,
    CONNECT_AUTO,
    CONNECT_LOGIN;

    /**
     * Exact, case-sensitive lookup over all constants; an unknown or null string throws
     * IllegalArgumentException.
     */
    public static EConnectionButtonStrategy createFrom(String s){
        for(EConnectionButtonStrategy value : values()){
            if(value.toString().equals(s)){
                return value;
            }
        }
        throw new IllegalArgumentException("Invalid value for EConnectionButtonStrategy: " + s);
    }

    /**
     * Returns true for CONNECT_SEMI_AUTO, CONNECT_AUTO and CONNECT_LOGIN, and false only for
     * CONNECT_MANUALLY.
     */
    public boolean isAutoTerminateAll(){
        return this != CONNECT_MANUALLY;
    }
}
