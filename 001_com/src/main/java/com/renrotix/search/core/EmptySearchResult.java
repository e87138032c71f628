/*
 * Search result with no hits: both accessors return a new, empty, modifiable list on each call,
 * and the requested count is ignored.
 */
package com.renrotix.search.core;

import com.renrotix.search.ISearchResult;
import com.renrotix.search.document.IScoredIndexDocument;

import java.util.ArrayList;
import java.util.List;

public class EmptySearchResult implements ISearchResult
{
	@Override
	public List<IScoredIndexDocument> getDocuments(int resultCount)
	{
		return new ArrayList<>();
	}
	
	@Override
	public List<IScoredIndexDocument> getDocuments()
	{
		return new ArrayList<>();
	}
}
