/*
 * Returns the distinct elements both lists share: the smaller list is hashed into a set to drop
 * duplicates, and each set member is kept only if the larger list contains it.
 */
package com.renrotix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class IntersectionCalculator<T> {

	public List<T> intersect(List<T> list1, List<T> list2) {
		List<T> shorter;
		List<T> longer;
		if (list1.size() < list2.size()) {
			shorter = list1;
			longer = list2;
		} else {
			shorter = list2;
			longer = list1;
		}

		Set<T> set = new HashSet<>(shorter);
		List<T> intersection = new ArrayList<>(set.size());
		// Output order follows HashSet iteration, not either input list.
		Iterator<T> iterator = set.iterator();
		while (iterator.hasNext()) {
			T current = iterator.next();
			if (longer.contains(current)) {
				intersection.add(current);
			}
		}

		return intersection;
	}
}
