/*
 * An index document that adds a search score and a wrapped document that can be replaced.
 */
package com.renrotix.search.document;

public interface IScoredIndexDocument extends IIndexDocument {

	float getScore();

	IIndexDocument getIndexDocument();

	void setIndexDocument(IIndexDocument indexDocument);
}
