/*
 * Contract that takes a document, a finder and a comparator of scored documents, and returns an
 * index document.
 */
package com.renrotix.search.document;

import com.renrotix.search.IIndexDocumentFinder;

import java.util.Comparator;

public interface IDocumentDependencyResolver {
	public IIndexDocument find(IIndexDocument document, IIndexDocumentFinder finder, Comparator<IScoredIndexDocument> comparator);
}
