/*
 * Collects the object id of each search result's target, one per result in iteration order, with
 * duplicates kept.
 */
package com.renrotix.util;

import com.renrotix.search.proxy.SearchResultProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchResultProxyUtils {

	public static List<Long> getTargetObjectIds(Collection<SearchResultProxy> results) {
		List<Long> objectIds = new ArrayList<Long>();
		for (SearchResultProxy result : results) {
			objectIds.add(result.getTarget().getObjectId());
		}
		return objectIds;
	}	
}
