/*
 * Holds one user's access as a right, a list of datasheet roles and a past flag, and exposes
 * details of the user for display.
 */
package com.renrotix.model.authorization;

import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetRole;
import com.renrotix.system.SystemUser;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAccess {

    private SystemUser user;

    private ERight right;

    private List<DatasheetRole> roles;

    private boolean past;

    /**
     * New accesses always start with past false; the roles list reference is kept as given, not
     * copied.
     */
    public static UserAccess create(SystemUser user, ERight right, List<DatasheetRole> roles) {
        UserAccess userAccess = new UserAccess();
        userAccess.user = user;
        userAccess.right = right;
        userAccess.past = false;
        userAccess.roles = roles;
        return userAccess;
    }

    public ERight getRight() {
        return right;
    }

    public void setRight(ERight right) {
        this.right = right;
    }

    public List<DatasheetRole> getRoles() {
        return roles;
    }

    public List<String> getRoleNames() {
        // de-dup and sort on the fly
        Map<String, String> keyToName = new HashMap<>();
        // Roles with the same role-set id and layout id count as one, the name of the last such
        // role in the list winning; e.g. roles keyed 3-7, 3-7 and 4-7 yield two names, then sorted
        // with NaturalSortComparator.
        for (DatasheetRole role: roles) {
            String key = role.getRoleSet().getId().toString() + "-" + role.getLayout().getId();
            keyToName.put(key, role.getName());
        }

        List<String> names = new ArrayList<>(keyToName.values());
        names.sort(NaturalSortComparator.getInstance());
        return names;
    }

    public boolean isPast() {
        return past;
    }

    public void setPast(boolean past) {
        this.past = past;
    }

    public SystemUser getUser() {
        return user;
    }

    public Long getUserId() {
        return user.getId();
    }

    public String getRealName() {
        return user.getRealName();
    }

    /**
     * Licensed reflects the user's isActive state, while getActive below is the inverse of
     * isDeactivated; the two are separate flags.
     */
    public boolean getLicensed() {
        return user.isActive();
    }

    public boolean getActive() {
        return !user.isDeactivated();
    }
}
