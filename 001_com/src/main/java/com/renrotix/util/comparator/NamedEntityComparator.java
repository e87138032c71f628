/*
 * Orders any named entity by natural-order name, then by id. The single raw instance is shared
 * across element types through an unchecked cast in getInstance, which compare permits because it
 * only calls INamedEntity methods.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.INamedEntity;

import java.util.Comparator;

public class NamedEntityComparator<T extends INamedEntity> implements Comparator<T>  {
	private static final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

	@SuppressWarnings("rawtypes")
	private final static NamedEntityComparator instance = new NamedEntityComparator();

	@Override
	public int compare(INamedEntity entityA, INamedEntity entityB) {
		int result = naturalSortComparator.compare(entityA.getName(), entityB.getName());
		if (result == 0)
			return entityA.getId().compareTo(entityB.getId());
		return result;
	};

	@SuppressWarnings("unchecked")
	public static <K extends INamedEntity> NamedEntityComparator<K> getInstance() {
		return (NamedEntityComparator<K>) NamedEntityComparator.instance;
	}	
}
