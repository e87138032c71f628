/*
 * Maps ScopeValue objects to their entry ids, one id per value in iteration order, with duplicates
 * kept.
 */
package com.renrotix.util;

import com.renrotix.api.ScopeValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScopeValueUtils {

	public static List<Long> getEntryIds(Collection<ScopeValue> values) {
		List<Long> ids = new ArrayList<Long>(values.size());
		for (ScopeValue value : values) {
			ids.add(value.getEntryId());
		}
		return ids;
	}

}
