/*
 * Flattens the aspects of the top-level proxies in a collection into one list of aspect names.
 */
package com.renrotix.util;

import com.renrotix.model.proxy.RenrotixAspectProxy;
import com.renrotix.model.proxy.RenrotixElementProxy;
import com.renrotix.model.proxy.RenrotixTopLevelProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RenrotixElementProxyUtils extends NamedEntityProxyUtils {

	/**
	 * Elements that are not top-level proxies add nothing; names are appended in iteration order
	 * and duplicates are kept, so an input without top-level proxies yields an empty list.
	 */
	public static List<String> collectAspectNames(Collection<RenrotixElementProxy> tles) {
		List<String> aspectNames = new ArrayList<>();
		for (RenrotixElementProxy tle : tles) {
			if (tle instanceof RenrotixTopLevelProxy) {
				for (RenrotixAspectProxy aspect : ((RenrotixTopLevelProxy) tle).getRenrotixAspects()) {
					aspectNames.add(aspect.getName());
				}
			}
		}
		return aspectNames;
	}


}
