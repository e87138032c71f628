/*
 * Orders user access entries by real name in natural order only; entries whose names compare equal
 * tie, since there is no id tie-breaker.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.authorization.UserAccess;

import java.util.Comparator;

public class UserAccessComparator implements Comparator<UserAccess> {
    private final NaturalSortComparator naturalComparator = NaturalSortComparator.getInstance();
    
    @Override
    public int compare(UserAccess o1, UserAccess o2) {
        return naturalComparator.compare(o1.getRealName(), o2.getRealName());
    }
}
