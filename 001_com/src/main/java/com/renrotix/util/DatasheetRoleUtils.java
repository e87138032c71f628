/*
 * Looks up a datasheet role by its layout's id, returning the first match or null, and gathers the
 * distinct role set ids of roles, treating a null collection as empty.
 */
package com.renrotix.util;

import com.renrotix.model.datasheet.DatasheetRole;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DatasheetRoleUtils extends NamedEntityUtils {

    /**
     * equals is called on each role's layout id, so every role needs a layout with a non-null id.
     */
    public static DatasheetRole findByLayoutId(Collection<DatasheetRole> roles, Long layoutId) {
        for (DatasheetRole role : roles) {
            if (role.getLayout().getId().equals(layoutId)) {
                return role;
            }
        }
        return null;
    }

    public static Set<Long> getRoleSetIds(Collection<DatasheetRole> roles) {
        Set<Long> roleSetIds = new HashSet<>();
        if (roles != null) {
            for (DatasheetRole role : roles) {
                roleSetIds.add(role.getRoleSet().getId());
            }
        }
        return roleSetIds;
    }
}
