/*
 * Combines two comparators into one ordering: the result comparator decides, and the document
 * comparator is consulted only when the first reports a tie.
 */
package com.renrotix.search.core;

import com.renrotix.search.document.IScoredIndexDocument;

import java.util.Comparator;

public class SearchFileComparator implements Comparator<IScoredIndexDocument>
{
	private Comparator<IScoredIndexDocument> documentComparator;
	private Comparator<IScoredIndexDocument> resultComparator;

	/**
	 * The document comparator is the first argument here, even though it is applied second.
	 */
	public SearchFileComparator(Comparator<IScoredIndexDocument> documentComparator, Comparator<IScoredIndexDocument> resultComparator)
	{
		this.documentComparator = documentComparator;
		this.resultComparator = resultComparator;
	}

	@Override
	public int compare(IScoredIndexDocument doc1, IScoredIndexDocument doc2)
	{
		int cmp = resultComparator.compare(doc1, doc2);

		if (cmp == 0)
		{
			cmp = documentComparator.compare(doc1, doc2);
		}

		return cmp;
	}
}
