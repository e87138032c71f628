package com.renrotix.auth;

public enum ECallStatus
{
    
    WAITING,
    
    UNAVAILABLE,
    
    /**
     * The client is online
     */
    ONLINE;
    
    
    /**
     * Create the enum from the String.
     * 
     * @param aValue value
     * @return enum
     */
    public static ECallStatus createFrom(final String aValue)
    {
        // Matches the constant name exactly and case-sensitively. A null or unknown value throws
        // IllegalArgumentException.
        for (final ECallStatus tmpStatus : values()) {
            if (tmpStatus.toString().equals(aValue)) {
                return tmpStatus;
            }
        }
        
        throw new IllegalArgumentException("Invalid value for ECallStatus: " + aValue);
    }

    
    
}
