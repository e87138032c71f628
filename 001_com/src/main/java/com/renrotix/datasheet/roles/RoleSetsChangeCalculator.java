/*
 * Compares the role sets stored for a datasheet with an updated list of role set proxies and
 * reports the differences by category: new sets, removed sets, renamed sets, new roles in existing
 * sets, roles removed one by one, and roles with changed attributes. The constructor flattens the
 * roles of both sides into two lists, so role queries match roles by id no matter which set holds
 * them. A set proxy whose server id is zero or less counts as new, and existing items are paired
 * with proxies through findById. Each query builds a fresh list or map from the fields without
 * changing them, so the queries can be called in any order.
 */
package com.renrotix.datasheet.roles;

import com.renrotix.datasheet.proxy.DatasheetRoleProxy;
import com.renrotix.datasheet.proxy.DatasheetRoleSetProxy;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.model.datasheet.DatasheetRoleSet;
import com.renrotix.util.ScopeEntityProxyUtils;
import com.renrotix.util.ScopeEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This service is used for comparing an updated version of the RoleSets of a datasheet
 * to whatever is currently persisted for the datasheet.
 */
public class RoleSetsChangeCalculator {

    private List<DatasheetRoleSet> existingRoleSets;
    private List<DatasheetRoleSetProxy> updatedRoleSets;
    /**
     * Filled once in the constructor from every set on its side; role-level queries search these
     * lists instead of walking the sets.
     */
    private List<DatasheetRole> existingRoles = new ArrayList<DatasheetRole>();
    private List<DatasheetRoleProxy> updatedRoles = new ArrayList<DatasheetRoleProxy>();

    public RoleSetsChangeCalculator(List<DatasheetRoleSet> existingRoleSets,
                                    List<DatasheetRoleSetProxy> updatedRoleSets) {
        this.existingRoleSets = existingRoleSets;
        this.updatedRoleSets = updatedRoleSets;

        for (DatasheetRoleSet existingRoleSet : this.existingRoleSets) {
            existingRoles.addAll(existingRoleSet.getRoles());
        }
        for (DatasheetRoleSetProxy updatedRoleSet : updatedRoleSets) {
            updatedRoles.addAll(updatedRoleSet.getRoles());
        }
    }

    public List<DatasheetRoleSetProxy> findNewRoleSets() {
        List<DatasheetRoleSetProxy> result = new ArrayList<DatasheetRoleSetProxy>();
        for (DatasheetRoleSetProxy updatedRoleSet : updatedRoleSets) {
            // A server id of zero or less marks a set that was never persisted, so a proxy with id
            // 0 or -3 is reported here and not under the removed or changed sets.
            if (updatedRoleSet.getServerId() <= 0) {
                result.add(updatedRoleSet);
            }
        }
        return result;
    }

    public List<DatasheetRoleSet> findRemovedRoleSets() {
        List<DatasheetRoleSet> result = new ArrayList<DatasheetRoleSet>();
        for (DatasheetRoleSet existingRoleSet : this.existingRoleSets) {
            // An existing set counts as removed when no updated proxy is found for its id; all of
            // its roles go with it, which is why findSingleRemovedRoles leaves them out.
            if (ScopeEntityProxyUtils.findById(updatedRoleSets, existingRoleSet.getId()) == null) {
                result.add(existingRoleSet);
            }
        }
        return result;
    }

    public List<DatasheetRoleSetProxy> findRoleSetsWithChangedAttributes() {
        List<DatasheetRoleSetProxy> result = new ArrayList<DatasheetRoleSetProxy>();
        for (DatasheetRoleSet existingRoleSet : existingRoleSets) {
            // Only sets present on both sides are compared, so new and removed sets never show up
            // here.
            DatasheetRoleSetProxy updatedRoleSet = ScopeEntityProxyUtils.findById(updatedRoleSets, existingRoleSet.getId());
            if (updatedRoleSet != null) {
                if (roleSetHasAttributeChange(existingRoleSet, updatedRoleSet)) {
                    result.add(updatedRoleSet);
                }
            }
        }
        return result;
    }

    public Map<DatasheetRoleSet, List<DatasheetRoleProxy>> findNewRolesForExistingRoleSets() {
        Map<DatasheetRoleSet, List<DatasheetRoleProxy>> result = new HashMap<DatasheetRoleSet, List<DatasheetRoleProxy>>();
        for (DatasheetRoleSetProxy updatedRoleSet : updatedRoleSets) {
            // Only persisted sets are checked; their unsaved roles are collected and keyed by the
            // stored set entity. A set without new roles, or whose server id matches no stored
            // set, is left out of the map.
            if (updatedRoleSet.getServerId() > 0) {
                List<DatasheetRoleProxy> newRoles = ScopeEntityProxyUtils.findAllNew(updatedRoleSet.getRoles());
                if (newRoles.size() > 0) {
                    DatasheetRoleSet existingRoleSet =
                            ScopeEntityUtils.findById(existingRoleSets, updatedRoleSet.getServerId());
                    if (existingRoleSet != null) {
                        result.put(existingRoleSet, newRoles);
                    }
                }
            }
        }
        return result;
    }

    public List<DatasheetRole> findSingleRemovedRoles() {
        List<DatasheetRole> removedRoles = new ArrayList<DatasheetRole>();
        for (DatasheetRole existingRole : existingRoles) {
            DatasheetRoleProxy updatedRole = ScopeEntityProxyUtils.findById(updatedRoles
                    , existingRole.getId());
            // Because updatedRoles spans all sets, a role that now sits under a different set
            // still counts as present and is not reported.
            if (updatedRole == null) {
                // updated RoleSet must also exist, otherwise this role would already
                // be removed via 'findRemovedRoleSets'
                DatasheetRoleSetProxy updatedRoleSet = ScopeEntityProxyUtils.findById(updatedRoleSets,
                        existingRole.getRoleSet().getId());
                // Example: stored set 5 holds roles 10 and 11 and the update keeps set 5 with only
                // role 10, so role 11 is reported; if set 5 is gone entirely, nothing is reported
                // here.
                if (updatedRoleSet != null) {
                    removedRoles.add(existingRole);
                }
            }
        }
        return removedRoles;
    }

    public List<DatasheetRoleProxy> findRolesWithChangedAttributes() {
        List<DatasheetRoleProxy> result = new ArrayList<DatasheetRoleProxy>();
        for (DatasheetRole existingRole : existingRoles) {
            DatasheetRoleProxy updatedRole = ScopeEntityProxyUtils.findById(updatedRoles, existingRole.getId());
            if (updatedRole != null) {
                // The updated proxy is returned, not the stored role, so the caller gets the new
                // values to apply.
                if (roleHasAttributeChange(existingRole, updatedRole)) {
                    result.add(updatedRole);
                }
            }
        }
        return result;
    }

    private static boolean roleHasAttributeChange(DatasheetRole existingRole,
                                                  DatasheetRoleProxy updatedRole) {
        // The connection type can be null, so its id is taken only when present and compared with
        // Objects.equals, which accepts null on either side; the name, layout and on-login nodes
        // are dereferenced directly and must be non-null on the stored role.
        Long connectionType = existingRole.getConnectionType() != null ? existingRole.getConnectionType().getId() : null;
        return !existingRole.getName().equals(updatedRole.getName()) ||
                !Objects.equals(connectionType, updatedRole.getConnectionTypeId()) ||
                !Objects.equals(existingRole.getLayout().getId(), updatedRole.getLayoutId()) ||
                !existingRole.getOnLoginNodes().equals(updatedRole.getOnLoginNodes()) ||
                existingRole.getIdx() != updatedRole.getIdx();
    }

    private static boolean roleSetHasAttributeChange(DatasheetRoleSet existingRoleSet,
                                                     DatasheetRoleSetProxy updatedRoleSet) {
        // Name is the only attribute compared for a set.
        return !existingRoleSet.getName().equals(updatedRoleSet.getName());
    }

}
