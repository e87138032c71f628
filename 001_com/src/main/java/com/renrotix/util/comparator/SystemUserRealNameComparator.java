/*
 * Orders system users by real name in natural order, with null or empty names last, and by id when
 * names compare equal, so two users tie only when their ids do.
 */
package com.renrotix.util.comparator;

import com.renrotix.system.SystemUser;

import java.util.Comparator;

public class SystemUserRealNameComparator implements Comparator<SystemUser>  {
	private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

	private final static SystemUserRealNameComparator instance = new SystemUserRealNameComparator();

	@Override
	public int compare(SystemUser o1, SystemUser o2) {

		int result = naturalSortComparator.compare(o1.getRealName(), o2.getRealName());
		if (result == 0)
			return o1.getId().compareTo(o2.getId());
		return result;
	};

	public static SystemUserRealNameComparator getInstance() {
		return instance;
	}	
}
