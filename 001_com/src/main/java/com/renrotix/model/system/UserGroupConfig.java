package com.renrotix.model.system;

/**
 * Configuration of an account group: the connection type that links members to the group's node.
 */
public class UserGroupConfig {

    private final long userGroupId;
    private final long connectionTypeId;

    public UserGroupConfig(long userGroupId, long connectionTypeId) {
        this.userGroupId = userGroupId;
        this.connectionTypeId = connectionTypeId;
    }

    public Long getUserGroupId() {
        return userGroupId;
    }

    public Long getConnectionTypeId() {
        return connectionTypeId;
    }
}
