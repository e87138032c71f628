/*
 * Looks up index documents by exact field values. The identifier's fields become unanalyzed term
 * queries that must all match, and up to 1024 hits come back through a score-sorted iterator that
 * loads each stored document only when it is reached.
 */
package com.renrotix.search.core;

import com.renrotix.search.IIndexDocumentFinder;
import com.renrotix.search.document.DocumentIdentifier;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.IndexField;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;

public class IndexDocumentFinder implements IIndexDocumentFinder
{

	private IndexReader indexReader;
	private IndexSearcher searcher;

	public IndexDocumentFinder(IndexReader indexReader)
	{
		this.indexReader = indexReader;
		this.searcher = new IndexSearcher(indexReader);
	}

	/**
	 * Terms bypass the analyzer, so each value must equal the indexed term exactly, including
	 * case.
	 */
	private Query getQuery(DocumentIdentifier identifier)
	{
		List<IndexField> fields = identifier.getFields();

		// A single field needs no boolean query
		if (fields.size() == 1)
		{
			IndexField field = fields.get(0);
			return new TermQuery(new Term(field.getName(), field.getValue()));
		}
		else
		{
			BooleanQuery query = new BooleanQuery();

			for (IndexField field : fields)
			{
				query.add(new TermQuery(new Term(field.getName(), field.getValue())), BooleanClause.Occur.MUST);
			}

			return query;
		}
	}

	@Override
	public Iterator<IScoredIndexDocument> find(DocumentIdentifier identifier) throws IOException
	{
		// At most 1024 hits are returned and further matches are dropped; the iterator reads
		// stored fields from the same reader the searcher uses.
		TopDocs docs = searcher.search(getQuery(identifier), 1024);

		return new SortedScoredIndexDocumentIterator(indexReader, docs.scoreDocs);
	}
}
