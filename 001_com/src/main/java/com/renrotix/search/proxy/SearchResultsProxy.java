/*
 * Holds a list of search result proxies together with a Boolean flag saying whether further
 * results exist. Both are set once in the constructor.
 */
package com.renrotix.search.proxy;

import java.util.List;

public class SearchResultsProxy {

	private final List<SearchResultProxy> list;
	private final Boolean hasMoreResults;

	public SearchResultsProxy(List<SearchResultProxy> list, Boolean hasMoreResults) {
		this.list = list;
		this.hasMoreResults = hasMoreResults;
	}

	public List<SearchResultProxy> getList() {
		return list;
	}

	public Boolean getHasMoreResults() {
		return hasMoreResults;
	}
}
