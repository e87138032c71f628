/*
 * Orders scope entity proxies by ascending server id, with no tie-breaker, so proxies with equal
 * server ids compare equal. getInstance hands out one shared raw instance, cast unchecked to the
 * caller's proxy type, which compare allows since it only reads getServerId.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.proxy.IScopeEntityProxy;

import java.util.Comparator;

public class ScopeEntityProxyIdComparator<T extends IScopeEntityProxy> implements Comparator<T>  {

	@SuppressWarnings("rawtypes")
	private final static ScopeEntityProxyIdComparator instance = new ScopeEntityProxyIdComparator();

	@Override
	public int compare(IScopeEntityProxy o1, IScopeEntityProxy o2) {

		return o1.getServerId().compareTo(o2.getServerId());
	};

	@SuppressWarnings("unchecked")
	public static <K extends IScopeEntityProxy> ScopeEntityProxyIdComparator<K> getInstance() {
		return (ScopeEntityProxyIdComparator<K>) ScopeEntityProxyIdComparator.instance;
	}	
}
