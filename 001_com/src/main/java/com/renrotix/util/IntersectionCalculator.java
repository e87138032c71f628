package com.renrotix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The result holds each common element once, in HashSet order rather than the order of either
 * input.
 */
public class IntersectionCalculator<T> {

	public List<T> intersect(List<T> list1, List<T> list2) {
		List<T> tmp1;
		List<T> tmp2;
		// Only the shorter list is hashed; the longer one is scanned with contains for each
		// distinct element.
		if (list1.size() < list2.size()) {
			tmp1 = list1;
			tmp2 = list2;
		} else {
			tmp1 = list2;
			tmp2 = list1;
		}

		Set<T> set = new HashSet<>(tmp1);
		List<T> intersection = new ArrayList<>(set.size());
		Iterator<T> iterator = set.iterator();
		while (iterator.hasNext()) {
			T current = iterator.next();
			if (tmp2.contains(current)) {
				intersection.add(current);
			}
		}

		return intersection;
	}
}
