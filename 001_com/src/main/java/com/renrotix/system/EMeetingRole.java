package com.renrotix.system;

/**
 * The role assigned to a user in a BBB room.
 * 
 *
 */
public enum EMeetingRole {
    
    GUEST,
    MODERATOR,
    OWNER;

}
