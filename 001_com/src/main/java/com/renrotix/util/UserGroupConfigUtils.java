/*
 * Collects, in order and with duplicates, the user group id of each config whose connection type
 * id equals the given one; a null collection yields an empty list.
 */
package com.renrotix.util;

import com.renrotix.model.system.UserGroupConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserGroupConfigUtils {
	
	public static List<Long> findAllGroupIdsByConnectionTypeId(Collection<UserGroupConfig> configs, Long connectionTypeId) {
		List<Long> result = new ArrayList<Long>();
		
		if (configs != null) {
			for (UserGroupConfig config : configs) {
				// equals is called on the config's own id, so a null argument never matches.
				if (config.getConnectionTypeId().equals(connectionTypeId)) {
					result.add(config.getUserGroupId());
				}
			}
		}
		return result;
	}
}
