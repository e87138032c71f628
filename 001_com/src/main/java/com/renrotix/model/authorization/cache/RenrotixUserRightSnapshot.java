/*
 * Caches user rights per connection id so that right propagation can be worked out in memory and
 * written in one pass. Each public method first loads an unknown connection through the DAO, or
 * prefetchHint loads many at once. removeRights and addRights then change only the working lookup,
 * findAllGrantedUsers and hasChanged read it, and persist deletes and inserts the difference
 * against the loaded state.
 */
package com.renrotix.model.authorization.cache;

import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.dao.AuthorizationDAOHolder;
import com.renrotix.model.authorization.rights.RenrotixUserRight;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds two views per connection id: the rights as loaded through the DAO (snapShot) and a working
 * copy that removeRights and addRights change. persist writes only the difference between them.
 * The lookups are separate objects, but the RenrotixUserRight instances in them are shared.
 */
public class RenrotixUserRightSnapshot implements RightSnapshot {

    private AuthorizationDAOHolder authDAOs;
    /**
     * Both maps always hold the same keys, because storeInSnapshot is the only place that adds
     * entries and it adds to both, while clear empties both; so workingCopy.get never returns null
     * for a snapShot key.
     */
    private Map<Long, RenrotixUserRightLookup> workingCopy = new LinkedHashMap<>();
    private Map<Long, RenrotixUserRightLookup> snapShot = new LinkedHashMap<>();

    /**
     * Set by the first removeRights or addRights call; while a flag is false, persist skips that
     * half of the difference.
     */
    private Boolean containsRemovals = false;
    private Boolean containsAdditions = false;

    public RenrotixUserRightSnapshot(AuthorizationDAOHolder authDAOs) {
        this.authDAOs = authDAOs;
    }

    public void clear() {
        workingCopy.clear();
        snapShot.clear();
    }

    @Override
    public Set<Long> removeRights(Long connectionId) {
        containsRemovals = true;
        if (!isPartOfSnapshot(connectionId)) {
            fetchRightsForConnection(connectionId);
        }
        // Returns the user ids that held a right before the call; the snapshot lookup keeps the
        // loaded rights, so persist deletes them unless addRights grants those users again.
        return workingCopy.get(connectionId).clearRights();
    }

    /**
     * Returns how many users got a new right; a user already present keeps the existing right,
     * even one with another target node id. Example: working copy {4} and userIds {4,7} give 1.
     */
    @Override
    public Long addRights(Long connectionId, Long targetNodeId, Set<Long> userIds) {
        containsAdditions = true;
        if (!isPartOfSnapshot(connectionId)) {
            fetchRightsForConnection(connectionId);
        }
        RenrotixUserRightLookup rightPerUser = workingCopy.get(connectionId);
        Long added = 0L;
        Iterator<Long> iterator = userIds.iterator();
        for (int i = userIds.size() - 1; i >= 0; i--) {
            if (rightPerUser.setIfNotPresent(iterator.next(), connectionId, targetNodeId)) {
                added++;
            }
        }
        return added;
    }

    @Override
    public Set<Long> findAllGrantedUsers(Long connectionId) {
        if (!isPartOfSnapshot(connectionId)) {
            fetchRightsForConnection(connectionId);
        }
        RenrotixUserRightLookup rightsForConnection = workingCopy.get(connectionId);
        // This is the working lookup's live key view, so later addRights calls show in it, but a
        // removeRights call swaps in a new map and leaves it showing the old users.
        return rightsForConnection.getUsersHavingRights();
    }

    @Override
    public boolean hasChanged(Long connectionId) {
        RenrotixUserRightLookup changedRightLookup = workingCopy.get(connectionId);
        // A connection that was never loaded counts as unchanged, without any DAO call.
        if (changedRightLookup == null) {
            return false;
        }
        RenrotixUserRightLookup originalRightLookup = snapShot.get(connectionId);
        // Compares user ids in both directions. Example: snapshot {1,2} and working copy {2,3}
        // give true because user 3 is new.
        return hasAdditionalUsers(originalRightLookup, changedRightLookup)
                || hasRemovedUsers(originalRightLookup, changedRightLookup);
    }

    @Override
    public void persist(LocalWorldChangeList changeList, Date timestamp) {
        // A user removed and then granted again on the same connection is in both views, so
        // neither a delete nor an insert is issued for that user, and the newly created right
        // instance is not written.
        Set<RenrotixUserRight> removals = calculateRemovals();
        authDAOs.getUserRight().deleteRights(removals);
        Set<RenrotixUserRight> added = calculateAdditions();
        authDAOs.getUserRight().persistRights(added);
    }

    @Override
    public void prefetchHint(List<Long> connectionIds) {
        // Already loaded connections are skipped, so their working changes are not overwritten;
        // the HashSet drops repeated ids.
        Set<Long> unknownConnections = new HashSet<>();
        for (int i = connectionIds.size() - 1; i >= 0; i--) {
            Long connectionId = connectionIds.get(i);
            if (!isPartOfSnapshot(connectionId)) {
                unknownConnections.add(connectionId);
            }
        }
        List<RenrotixUserRight> allRights = authDAOs.getUserRight().findAllByConnections(unknownConnections);
        Map<Long, List<RenrotixUserRight>> allRightsPerConnection = new LinkedHashMap<>();
        // A connection for which the DAO returns no rights gets no entry here, so it stays unknown
        // and a later access loads it again through findAllByConnectionId.
        for (int i = allRights.size() - 1; i >= 0; i--) {
            RenrotixUserRight right = allRights.get(i);
            List<RenrotixUserRight> list = allRightsPerConnection.computeIfAbsent(right.getConnectionId(),
                    k -> new ArrayList<>());
            list.add(right);
        }
        Set<Map.Entry<Long, List<RenrotixUserRight>>> mapEntrySet = allRightsPerConnection.entrySet();
        Iterator<Map.Entry<Long, List<RenrotixUserRight>>> iterator = mapEntrySet.iterator();
        for (int i = mapEntrySet.size() - 1; i >= 0; i--) {
            Map.Entry<Long, List<RenrotixUserRight>> rightsPerConnection = iterator.next();
            storeInSnapshot(rightsPerConnection.getKey(), rightsPerConnection.getValue());
        }
    }

    private void fetchRightsForConnection(Long connectionId) {
        // Even an empty result is stored, so the connection then counts as known and is not
        // fetched again.
        List<RenrotixUserRight> rights = authDAOs.getUserRight().findAllByConnectionId(connectionId);
        storeInSnapshot(connectionId, rights);
    }

    /**
     * The same RenrotixUserRight instance goes into both lookups. When one user appears twice, the
     * descending loop sets the earlier entry last, so rights [a for user 5, b for user 5] keep a.
     */
    private void storeInSnapshot(Long connectionId, List<RenrotixUserRight> rights) {
        RenrotixUserRightLookup snapShotLookup = snapShot.computeIfAbsent(connectionId,
                k -> new RenrotixUserRightLookup());
        RenrotixUserRightLookup workingCopyLookup = workingCopy.computeIfAbsent(connectionId,
                k -> new RenrotixUserRightLookup());
        for (int i = rights.size() - 1; i >= 0; i--) {
            RenrotixUserRight right = rights.get(i);
            Long userId = right.getUserId();
            snapShotLookup.setRight(userId, right);
            workingCopyLookup.setRight(userId, right);
        }
    }

    private boolean isPartOfSnapshot(Long connectionId) {
        return snapShot.containsKey(connectionId);
    }

    /**
     * For every loaded connection, collects the working rights whose user is missing from the
     * snapshot; snapshot {1,2} and working copy {2,3} yield the right of user 3.
     */
    private Set<RenrotixUserRight> calculateAdditions() {
        Set<RenrotixUserRight> additions = new HashSet<>();
        if (containsAdditions) {
            Set<Map.Entry<Long, RenrotixUserRightLookup>> mapEntrySet = snapShot.entrySet();
            Iterator<Map.Entry<Long, RenrotixUserRightLookup>> mapIterator = mapEntrySet.iterator();
            for (int i = mapEntrySet.size() - 1; i >= 0; i--) {
                Map.Entry<Long, RenrotixUserRightLookup> rightsPerConnection = mapIterator.next();
                RenrotixUserRightLookup changedRightsPerConnection = workingCopy.get(rightsPerConnection.getKey());
                Set<Long> originalUsers = rightsPerConnection.getValue().getUsersHavingRights();
                Set<Long> usersHavingRights = changedRightsPerConnection.getUsersHavingRights();
                Iterator<Long> userIterator = usersHavingRights.iterator();
                for (int j = usersHavingRights.size() - 1; j >= 0; j--) {
                    Long changedUser = userIterator.next();
                    if (!originalUsers.contains(changedUser)) {
                        additions.add(changedRightsPerConnection.getRight(changedUser));
                    }
                }
            }

        }
        return additions;
    }

    /**
     * The same example yields the loaded right of user 1, whose user no longer appears in the
     * working copy.
     */
    private Set<RenrotixUserRight> calculateRemovals() {
        Set<RenrotixUserRight> removals = new HashSet<>();
        if (containsRemovals) {
            Set<Map.Entry<Long, RenrotixUserRightLookup>> mapEntrySet = snapShot.entrySet();
            Iterator<Map.Entry<Long, RenrotixUserRightLookup>> mapIterator = mapEntrySet.iterator();
            for (int i = mapEntrySet.size() - 1; i >= 0; i--) {
                Map.Entry<Long, RenrotixUserRightLookup> rightsPerConnection = mapIterator.next();
                RenrotixUserRightLookup originalRightsPerConnections = rightsPerConnection.getValue();
                Set<Long> changedUsers = workingCopy.get(rightsPerConnection.getKey()).getUsersHavingRights();
                Set<Long> usersHavingRights = originalRightsPerConnections.getUsersHavingRights();
                Iterator<Long> userIterator = usersHavingRights.iterator();
                for (int j = usersHavingRights.size() - 1; j >= 0; j--) {
                    Long originalUser = userIterator.next();
                    if (!changedUsers.contains(originalUser)) {
                        removals.add(originalRightsPerConnections.getRight(originalUser));
                    }
                }
            }

        }
        return removals;
    }

    /**
     * Each helper checks one direction only and returns at the first user that is found missing.
     */
    private boolean hasAdditionalUsers(RenrotixUserRightLookup snapShotRights, RenrotixUserRightLookup workingCopyRights) {
        Set<Long> originalUsers = snapShotRights.getUsersHavingRights();
        for (Long user : workingCopyRights.getUsersHavingRights()) {
            if (!originalUsers.contains(user)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasRemovedUsers(RenrotixUserRightLookup snapShotRights, RenrotixUserRightLookup workingCopyRights) {
        Set<Long> changedUsers = workingCopyRights.getUsersHavingRights();
        for (Long currentUser : snapShotRights.getUsersHavingRights()) {
            if (!changedUsers.contains(currentUser)) {
                return true;
            }
        }
        return false;
    }

}
