package com.renrotix.system;

import com.renrotix.model.element.RenrotixNode;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Template for new users: a name, the node new users log in from and the account groups they join.
 */
public class UserTemplate {

    private Long id;
    private String name;
    private RenrotixNode loginSource;
    private Set<Long> groupIds = new LinkedHashSet<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RenrotixNode getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(RenrotixNode loginSource) {
        this.loginSource = loginSource;
    }

    public Set<Long> getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(Set<Long> groupIds) {
        this.groupIds = groupIds;
    }

    public boolean hasGroup(Long groupId) {
        return groupIds.contains(groupId);
    }

    /**
     * @return true if the group was not assigned before
     */
    public boolean addGroupId(Long groupId) {
        return groupIds.add(groupId);
    }

    /**
     * @return true if the group was assigned before
     */
    public boolean removeGroupId(Long groupId) {
        return groupIds.remove(groupId);
    }
}
