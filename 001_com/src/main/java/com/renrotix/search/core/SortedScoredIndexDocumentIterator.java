/*
 * Iterates search hits in ascending score order, loading each hit's stored document from the index
 * reader only when next is called.
 */
package com.renrotix.search.core;

import com.renrotix.search.core.document.IndexDocument;
import com.renrotix.search.core.document.ScoredIndexDocument;
import com.renrotix.search.document.IScoredIndexDocument;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.ScoreDoc;

public class SortedScoredIndexDocumentIterator implements Iterator<IScoredIndexDocument>
{
	private IndexReader indexReader;
	private ScoreDoc[] docs;
	private int pos = 0;

	public SortedScoredIndexDocumentIterator(IndexReader indexReader, ScoreDoc[] docs)
	{
		this.indexReader = indexReader;
		this.docs = docs;
		// Sorts the caller's array in place, lowest score first; scores 0.2, 0.9, 0.5 become 0.2,
		// 0.5, 0.9.
		Arrays.sort(this.docs, (o1, o2) -> Float.compare(o1.score, o2.score));
	}

	@Override
	public boolean hasNext()
	{
		return pos < docs.length;
	}

	@Override
	public IScoredIndexDocument next()
	{
		try
		{
			ScoreDoc scoreDoc = docs[pos++];
			Integer docId = scoreDoc.doc;
			return new ScoredIndexDocument(new IndexDocument(indexReader.document(docId)), scoreDoc.score);
		}
		catch (IOException e)
		{
			// A failed read yields null, and iteration still moves past that hit.
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void remove()
	{
	}

}
