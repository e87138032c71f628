/*
 * Declares an index that can be refreshed and then searched by a phrase.
 */
package com.renrotix.search;

import com.renrotix.search.document.IDocumentDependencyResolver;
import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IScoredIndexDocument;

import java.io.IOException;
import java.util.Comparator;

public interface IRenrotixResultFinder extends IIndexAccessor {

    void refreshIndex() throws IOException;

    /**
     * The caller supplies each part of the query. These are a resolver for dependent documents, a
     * filter applied to documents, a result filter that maps each document to a result key, and
     * separate comparators for documents and for final sorting.
     */
    ISearchResult search(String searchPhrase,
                         IDocumentDependencyResolver resolver,
                         IDocumentFilter preFilter,
                         IDocumentResultFilter resultFilter,
                         Comparator<IScoredIndexDocument> documentComparator,
                         Comparator<IScoredIndexDocument> sortComparator);

}
