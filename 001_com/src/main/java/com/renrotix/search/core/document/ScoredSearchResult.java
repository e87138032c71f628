/*
 * Holds an ordered list of scored documents and returns copies of its leading entries.
 */
package com.renrotix.search.core.document;

import com.renrotix.search.ISearchResult;
import com.renrotix.search.core.ResultCollector;
import com.renrotix.search.document.IScoredIndexDocument;

import java.util.ArrayList;
import java.util.List;

public class ScoredSearchResult implements ISearchResult {

	List<IScoredIndexDocument> documents;

	public ScoredSearchResult() {
		this(new ArrayList<IScoredIndexDocument>());
	}

	public ScoredSearchResult(List<IScoredIndexDocument> documents) {
		this.documents = documents;
	}

	@Override
	public List<IScoredIndexDocument> getDocuments(int resultCount) {
		// The count is clamped to the range 0 to size, so a negative count gives an empty list and
		// a count above the size gives every entry. Because the sublist is copied, callers can
		// change the returned list without touching this one.
		int min = Math.max(0, Math.min(documents.size(), resultCount));
		return new ArrayList<IScoredIndexDocument>(documents.subList(0, min));
	}

	@Override
	public List<IScoredIndexDocument> getDocuments() {
		// When no count is given, the collector's default maximum caps the result.
		return getDocuments(ResultCollector.DEFAULT_MAX_RESULTS);
	}
}
