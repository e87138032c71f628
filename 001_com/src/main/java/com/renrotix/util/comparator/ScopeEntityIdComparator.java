/*
 * Orders scope entities by ascending id alone. One raw instance is shared and cast to each
 * requested element type in getInstance, which holds because compare takes IScopeEntity and keeps
 * no state.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.IScopeEntity;

import java.util.Comparator;

public class ScopeEntityIdComparator<T extends IScopeEntity> implements Comparator<T>  {

	@SuppressWarnings("rawtypes")
	private final static ScopeEntityIdComparator instance = new ScopeEntityIdComparator();

	@Override
	public int compare(IScopeEntity o1, IScopeEntity o2) {

		return o1.getId().compareTo(o2.getId());
	};

	@SuppressWarnings("unchecked")
	public static <K extends IScopeEntity> ScopeEntityIdComparator<K> getInstance() {
		return (ScopeEntityIdComparator<K>) ScopeEntityIdComparator.instance;
	}	
}
