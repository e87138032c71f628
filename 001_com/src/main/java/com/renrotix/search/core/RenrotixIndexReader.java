/*
 * Answers search queries against an on-disk index through a DirectoryReader held between calls.
 * openIndex must run before refreshIndex or search, which throw IllegalStateException otherwise.
 * refreshIndex swaps in a newer reader after writes have been committed, and closeIndex releases
 * the reader and the directory. Each search parses the query with the same analyzer settings the
 * writer uses, runs it through a ResultCollector and returns the requested page.
 */
package com.renrotix.search.core;

import com.renrotix.search.IRenrotixResultFinder;
import com.renrotix.search.ISearchResult;
import com.renrotix.search.core.document.ScoredSearchResult;
import com.renrotix.search.document.IDocumentDependencyResolver;
import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.ScopeConfigReader;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenrotixIndexReader implements IRenrotixResultFinder
{

	private final File indexDirectory;

	private static final Logger logger = LoggerFactory.getLogger(RenrotixIndexReader.class);
	private DirectoryReader indexReader;
	private Directory index;

	public RenrotixIndexReader(File indexDirectory)
	{
		this.indexDirectory = indexDirectory;
	}

	/**
	 * Opens Lucene index.
	 *
	 * @throws IOException
	 */
	@Override
	public void openIndex() throws IOException
	{
		// A repeated call keeps the current reader, which may be stale; refreshIndex picks up new
		// commits.
		if (indexReader == null)
		{
			index = FSDirectory.open(indexDirectory);
			try
			{
				indexReader = DirectoryReader.open(index);
			}
			catch (IOException | RuntimeException e)
			{
				// Releases the directory and clears the field so a later openIndex starts afresh.
				index.close();
				index = null;
				throw e;
			}
		}
	}

	/**
	 * Refreshes the reader when lucene index has been changed.
	 *
	 * @throws IOException
	 */
	@Override
	public void refreshIndex() throws IOException
	{
		checkReaderOpened();

		// Returns null when nothing has been committed since this reader opened; the current
		// reader then stays in use.
		DirectoryReader newReader = DirectoryReader.openIfChanged(indexReader);

		if (newReader != null)
		{
			// The old reader is closed only after a new one exists, so a failed reopen leaves the
			// previous reader usable.
			indexReader.close();
			indexReader = newReader;
		}
	}

	/**
	 * Closes the lucene index
	 *
	 * @throws IOException
	 */
	@Override
	public void closeIndex() throws IOException
	{
		if (indexReader != null)
		{
			indexReader.close();
			indexReader = null;
		}
		if (index != null)
		{
			index.close();
			index = null;
		}
	}

	@Override
	public void commit() throws IOException
	{
		throw new UnsupportedOperationException("Operation not supported yet");
	}

	@Override
	public ISearchResult search(String enhancedQuery, IDocumentDependencyResolver dependencyResolver, IDocumentFilter accessFilter,
			IDocumentResultFilter resultFilter, Comparator<IScoredIndexDocument> resultComparator, Comparator<IScoredIndexDocument> comparator)
	{
		// Returns at most the first ResultCollector.DEFAULT_MAX_RESULTS (60) hits.
		return search(enhancedQuery, dependencyResolver, accessFilter, resultFilter, resultComparator, comparator, 0, ResultCollector.DEFAULT_MAX_RESULTS);
	}

	public ISearchResult search(String enhancedQuery, IDocumentDependencyResolver dependencyResolver, IDocumentFilter accessFilter,
			IDocumentResultFilter resultFilter, Comparator<IScoredIndexDocument> resultComparator, Comparator<IScoredIndexDocument> comparator,
			int start, int howMany)
	{
		// This check sits outside the try, so an unopened index surfaces as IllegalStateException
		// rather than as a logged error.
		checkReaderOpened();

		try
		{
			ScopeConfigReader scopeConfig = RenrotixConfigHolder.getConfig();

			String searchFilter = scopeConfig.getSearchFilter();
			int maxCodeLength = scopeConfig.getPhoneticSearchMaxCodeLength();

			// Unqualified terms search the "content" field. The analyzer must match the one
			// RenrotixIndexManager indexes with.
			QueryParser queryParser = new QueryParser("content", new AlphaNumAnalyzer(searchFilter, maxCodeLength));
			Query parsedQuery = queryParser.parse(enhancedQuery);
			// A searcher and a finder are built for each call over the current reader, so each
			// search sees the latest refreshed snapshot.
			IndexSearcher searcher = new IndexSearcher(indexReader);
			IndexDocumentFinder finder = new IndexDocumentFinder(indexReader);

			// The collector must gather every hit up to the end of the page; for start 20 and
			// howMany 10 it keeps 30, and the page is cut from those.
			int maxResults = start + howMany;
			ResultCollector collector = new ResultCollector(dependencyResolver, finder, accessFilter,
					resultFilter, resultComparator, comparator, maxResults);
			
			searcher.search(parsedQuery, collector);

			return collector.getSearchResult(start, howMany);
		}
		catch (IOException | ParseException e)
		{
			logger.error("Failed to access search index", e);
			return new ScoredSearchResult();
		}
	}

	private void checkReaderOpened()
	{
		if (null != indexReader)
		{
			return;
		}

		throw new IllegalStateException("Index not opened.");
	}
}
