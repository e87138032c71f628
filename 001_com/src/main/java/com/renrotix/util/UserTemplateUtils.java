/*
 * Gathers the non-null login source of each user template in iteration order; the collection is
 * iterated directly, so it must not be null.
 */
package com.renrotix.util;

import com.renrotix.model.element.RenrotixNode;
import com.renrotix.system.UserTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserTemplateUtils {
	
	public static List<RenrotixNode> collectLoginSources(Collection<UserTemplate> list) {
		
		List<RenrotixNode> result = new ArrayList<RenrotixNode>();
		
		for (UserTemplate element : list) {

			RenrotixNode loginSource = element.getLoginSource();

			if (loginSource != null) {
				result.add(loginSource);
			}
		}
		return result;
	}
}
