/*
 * Declares a lookup of the scored index documents that match one document identifier, returned as
 * an iterator.
 */
package com.renrotix.search;

import com.renrotix.search.document.DocumentIdentifier;
import com.renrotix.search.document.IScoredIndexDocument;

import java.io.IOException;
import java.util.Iterator;

public interface IIndexDocumentFinder {

    Iterator<IScoredIndexDocument> find(DocumentIdentifier documentId) throws IOException;

}
