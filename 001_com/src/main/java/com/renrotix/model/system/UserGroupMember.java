package com.renrotix.model.system;

import java.util.Date;

/**
 * Membership of a user in an account group since the given date.
 */
public class UserGroupMember {

    private final long userId;
    private final long userGroupId;
    private final Date dateCreated;

    public UserGroupMember(long userId, long userGroupId, Date dateCreated) {
        this.userId = userId;
        this.userGroupId = userGroupId;
        this.dateCreated = dateCreated;
    }
}
