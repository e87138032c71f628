package com.renrotix.search.document;

import java.util.Comparator;

/**
 * A comparator used to compare documents by their search result.
 */
public interface IDocumentComparator extends Comparator<IScoredIndexDocument> {

	/**
	 * Used to compare documents together.
	 * 
	 * @param documentA
	 *            the first document
	 * @param documentB
	 *            the second document
	 * @return the comparison result, 0 if they are equal
	 */
	@Override
	public int compare(IScoredIndexDocument documentA,
			IScoredIndexDocument documentB);
}
