package com.renrotix.search.proxy;

import com.renrotix.model.proxy.Locator;

/**
 * One search hit for the client: the element it points to.
 */
public class SearchResultProxy {

	private final Locator target;

	public SearchResultProxy(Locator target) {
		this.target = target;
	}

	public Locator getTarget() {
		return target;
	}
}
