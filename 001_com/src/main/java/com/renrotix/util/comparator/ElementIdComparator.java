/*
 * Orders elements by ascending id, using the id type's own natural ordering.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.element.RenrotixElement;

import java.util.Comparator;

public class ElementIdComparator implements Comparator<RenrotixElement> {

	@Override
	public int compare(RenrotixElement o1, RenrotixElement o2) {
		// A null o1 or null o1 id throws NullPointerException.
		return o1.getId().compareTo(o2.getId());
	}
}
