/*
 * Contract that decides, one document at a time, whether that document is allowed.
 */
package com.renrotix.search.document;

public interface IDocumentFilter {
	boolean allowDocument(IIndexDocument document);
}
