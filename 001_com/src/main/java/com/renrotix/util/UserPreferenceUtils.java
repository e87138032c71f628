/*
 * Returns the first non-null preference whose key matches the given key ignoring case, or null for
 * a null collection or no match.
 */
package com.renrotix.util;

import com.renrotix.system.UserPreference;

import java.util.Collection;

public class UserPreferenceUtils {
	
	public static UserPreference findByKey(Collection<UserPreference> list, String key) {
		
		if (list == null) {
			return null;
		}
		
		for (UserPreference element : list) {

			if ( (element != null) && element.getPrefKey().equalsIgnoreCase(key) ) {
				return element;
			}
		}
		return null;
	}
}
