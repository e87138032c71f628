/*
 * Gathers every matching hit during a Lucene search, then turns the hits into a ranked, filtered
 * page. collect only records one proxy per hit, grouped by score. getSearchResult, called after
 * the search, walks the scores from highest to lowest and orders tied hits by element id and
 * datasheet version. It swaps each hit for the document it depends on when the resolver finds one,
 * drops what the access filter rejects and feeds the rest to a bounded ScoredDocumentQueue that
 * produces the page.
 */
package com.renrotix.search.core;

import com.renrotix.search.IIndexDocumentFinder;
import com.renrotix.search.ISearchResult;
import com.renrotix.search.core.document.IndexDocument;
import com.renrotix.search.core.document.ScoredDocumentProxy;
import com.renrotix.search.core.document.ScoredDocumentQueue;
import com.renrotix.search.core.document.ScoredIndexDocument;
import com.renrotix.search.document.IDocumentDependencyResolver;
import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.IndexField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.index.AtomicReaderContext;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

public class ResultCollector extends Collector
{
	/**
	 * Page size used when callers give no limit; RenrotixIndexReader uses it for its default
	 * search.
	 */
	public static final int DEFAULT_MAX_RESULTS = 60;

	private Scorer scorer;
	private IndexReader reader;
	/**
	 * Doc ids passed to collect are relative to the current segment; setNextReader sets this base,
	 * and each proxy receives it along with the segment reader.
	 */
	private int docBase;
	private final IDocumentDependencyResolver dependencyResolver;
	private final IIndexDocumentFinder finder;

	private final IDocumentFilter accessFilter;
	private final ScoredDocumentQueue results;
	/**
	 * Groups proxies by exact score, so hits with equal scores can be ordered by secondary keys
	 * later.
	 */
	private final Map<Float, List<ScoredDocumentProxy>> documentMap = new HashMap<>();
	private final Comparator<IScoredIndexDocument> fileComparator;
	private final int maxResults;

	public ResultCollector(IDocumentDependencyResolver dependencyResolver, IIndexDocumentFinder finder,
			IDocumentFilter accessFilter, IDocumentResultFilter resultFilter,
			Comparator<IScoredIndexDocument> resultComparator, Comparator<IScoredIndexDocument> comparator,
			int maxResults)
	{
		this.dependencyResolver = dependencyResolver;
		this.finder = finder;
		this.accessFilter = accessFilter;
		this.maxResults = maxResults;

		// Passed to the dependency resolver; the result comparator decides first and the other
		// comparator breaks ties.
		fileComparator = new SearchFileComparator(comparator, resultComparator);
		results = new ScoredDocumentQueue(maxResults, resultFilter, resultComparator, comparator);
	}

	@Override
	public void setScorer(Scorer scorer)
	{
		this.scorer = scorer;
	}

	@Override
	public void collect(int doc) throws IOException
	{
		float score = scorer.score();

		if (score < 0)
			return;

		documentMap.computeIfAbsent(score, k -> new ArrayList<>())
				.add(new ScoredDocumentProxy(doc, score, reader, docBase));
	}

	public ISearchResult getSearchResult(int start, int howMany) throws IOException
	{
        List<Float> scores = new ArrayList<>(documentMap.keySet());
        scores.sort(null);

        for (int i=scores.size()-1; i>=0; i--) {
            Float score = scores.get(i);
            // Stops when the queue already holds maxResults documents and this score is no higher
            // than its top document's score; every remaining score is lower, so the walk ends
            // here.
            if (results.size() >= maxResults && score <= results.top().getScore()) {
                break;
            }
            List<ScoredDocumentProxy> documentProxies = documentMap.get(score);
            if (documentProxies.size() > 1) {
                // The score gives tied hits no order, so element.id and datasheet.version decide
                // it.
                sortDocumentProxiesBySecondaryParameters(documentProxies);
            }
            for (final ScoredDocumentProxy proxy : documentProxies) {
                final IndexDocument indexDocument = proxy.getIndexDocument();

				/**
				 * Resolve a document this hit depends on; if one is found it is collected
				 * in place of the hit itself.
				 */
				ScoredIndexDocument scoredIndexDocument = new ScoredIndexDocument(indexDocument, score, proxy.getGlobalId());
				IIndexDocument fileDocument = dependencyResolver.find(scoredIndexDocument, finder, fileComparator);

				if (fileDocument != null) {
					// The resolved document takes over the hit's score and global id.
					collectDocument(new ScoredIndexDocument(fileDocument, score, proxy.getGlobalId()));
				}
				else {
					collectDocument(scoredIndexDocument);
				}
			}
        }

		return results.getSearchResult(start, howMany);
	}

    private void sortDocumentProxiesBySecondaryParameters(List<ScoredDocumentProxy> documentProxies) {
	    // Documents without element.id come first, then ids ascend, and for equal ids the higher
	    // datasheet.version comes first. For example, ids 3 and 5 order as 3, 5, and two documents
	    // with id 5 and versions 2 and 7 order as 7, 2. A read failure counts as equal.
	    documentProxies.sort((proxy1, proxy2) -> {
	        try {
                IndexDocument indexDocument1 = proxy1.getIndexDocument();
                IndexDocument indexDocument2 = proxy2.getIndexDocument();

                IndexField idField1 = indexDocument1.getField("element.id");
                IndexField idField2 = indexDocument2.getField("element.id");
                if (idField1 != null) {
                    if (idField2 == null) {
                        return 1;
                    } else {
                        long elementId1 = idField1.getValueAsLong();
                        long elementId2 = idField2.getValueAsLong();
                        if (elementId1 != elementId2) {
                            return Long.compare(elementId1, elementId2);
                        }
                        long version1 = indexDocument1.getField("datasheet.version").getValueAsLong();
                        long version2 = indexDocument2.getField("datasheet.version").getValueAsLong();
                        return Long.compare(version2, version1);
                    }
                } else {
                    return (idField2 == null) ? 0 : -1;
                }
            } catch (IOException e) {
                return 0;
            }
        });
    }

	private void collectDocument(final ScoredIndexDocument indexDocument)
	{
		// Documents the access filter rejects never reach the queue, so they do not count toward
		// maxResults.
		if (accessFilter.allowDocument(indexDocument))
		{
			results.addDocument(indexDocument);
		}
	}

	@Override
	public void setNextReader(AtomicReaderContext atomicReaderContext)
	{
		this.reader = atomicReaderContext.reader();
		this.docBase = atomicReaderContext.docBase;
	}

	@Override
	public boolean acceptsDocsOutOfOrder()
	{
		// Hit order does not matter, because collect only groups hits by score.
		return true;
	}
}
