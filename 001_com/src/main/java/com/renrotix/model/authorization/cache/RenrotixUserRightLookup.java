/*
 * Maps user ids to their RenrotixUserRight for a single connection in insertion order, and grants
 * a right only to users that do not hold one yet.
 */
package com.renrotix.model.authorization.cache;

import com.renrotix.model.authorization.rights.RenrotixUserRight;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RenrotixUserRightLookup {

    private Map<Long, RenrotixUserRight> rightPerUser = new LinkedHashMap<>();

    /**
     * Returns a copy of the old user ids and swaps in a new map, so key sets handed out earlier
     * keep showing the old users.
     */
    public Set<Long> clearRights() {
        Set<Long> result = new HashSet<>(rightPerUser.keySet());
        rightPerUser = new LinkedHashMap<>();
        return result;
    }

    public void setRight(Long userId, RenrotixUserRight right) {
        rightPerUser.put(userId, right);
    }

    public RenrotixUserRight getRight(Long userId) {
        return rightPerUser.get(userId);
    }

    public Set<Long> getUsersHavingRights() {
        return rightPerUser.keySet();
    }

    /**
     * An existing right stays untouched and false is returned; a user mapped to null counts as
     * absent.
     */
    public boolean setIfNotPresent(Long userId, Long connectionId, Long targetNodeId) {
        if (hasUserRight(userId)) {
            return false;
        }
        setRight(userId, new RenrotixUserRight(userId, connectionId, targetNodeId));
        return true;
    }

    private boolean hasUserRight(Long userId) {
        return rightPerUser.get(userId) != null;
    }

}
