/*
 * Removes elements whose id was already seen, keeping the first occurrence of each id in the
 * original iteration order. Elements with a null id collapse to the first such element as well.
 */
package com.renrotix.util;

import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ElementDuplicateFilter {

	public static <T extends RenrotixElement> List<T> filterDuplicates(Collection<T> toFilter) {
		List<T> filtered = new ArrayList<>();
		Set<Long> alreadyInserted = new HashSet<>();
		for(T oneElement : toFilter) {
			Long elementId = oneElement.getId();
			if(!alreadyInserted.contains(elementId)) {
				filtered.add(oneElement);
				alreadyInserted.add(elementId);
			}
		}
		return filtered;
	}

}
