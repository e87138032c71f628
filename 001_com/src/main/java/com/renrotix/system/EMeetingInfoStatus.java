package com.renrotix.system;

/**
 * The meeting info status in a BBB meeting.
 * 
 * Determines what to show to the user.
 * 
 *
 */
public enum EMeetingInfoStatus {
    
    /** Initial state */
    NEW,
    
    /** The new state can not be synchronized with local state */
    CHANGED,
    
    /** The new state is already synchronized with the local state*/
    UP_TO_DATE,
    
    /** The action could not be executed */
    FAILED;

}
