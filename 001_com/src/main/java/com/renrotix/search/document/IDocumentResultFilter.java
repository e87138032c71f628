package com.renrotix.search.document;

/**
 * Used to filter search results.
 */
public interface IDocumentResultFilter {

	/**
	 * ScoredDocumentQueue keeps only one document per returned key.
	 */
	public String getResultKey(IIndexDocument document);
	
}
