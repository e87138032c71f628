/*
 * Declares buffered indexing: documents are added singly or in lists, counted, and written out on
 * commit.
 */
package com.renrotix.search;

import com.renrotix.search.document.ISearchDocument;

import java.util.List;

public interface IBatchIndexer {

    void addDocuments(List<ISearchDocument> docs);

    void addDocument(ISearchDocument doc);

    long getDocumentCount();

    void commit();
}
