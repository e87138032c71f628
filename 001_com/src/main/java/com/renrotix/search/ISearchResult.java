package com.renrotix.search;

import com.renrotix.search.document.IScoredIndexDocument;

import java.util.List;

/**
 * Results of one search, read in full or up to a limit.
 */
public interface ISearchResult {

    /**
     * Returns the resulting documents limited by the given limit.
     */
    List<IScoredIndexDocument> getDocuments(int limit);

    /**
     * Returns all resulting documents.
     */
    List<IScoredIndexDocument> getDocuments();

}
