package com.renrotix.search.core.document;

import com.renrotix.search.ISearchResult;
import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IScoredIndexDocument;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Bounded heap of the best documents with at most one document per result key. The head is always
 * the lowest-ranked entry.
 */
public class ScoredDocumentQueue extends PriorityQueue<ScoredIndexDocument> {

	private Map<String, ScoredIndexDocument> resultMap = new HashMap<String, ScoredIndexDocument>();

	private IDocumentResultFilter resultFilter;
	private Comparator<IScoredIndexDocument> resultComparator;
	private Comparator<IScoredIndexDocument> documentComparator;

	private int maxSize = 0;

	public ScoredDocumentQueue(int maxResultCount,
			IDocumentResultFilter resultFilter,
			final Comparator<IScoredIndexDocument> resultComparator,
			Comparator<IScoredIndexDocument> documentComparator) {
		// Order by the result comparator so the head of the queue is the
		// worst result; ties are broken by the document index
		super(maxResultCount, new Comparator<ScoredIndexDocument>() {
			@Override
			public int compare(ScoredIndexDocument doc1,
					ScoredIndexDocument doc2) {
				int cmp = resultComparator.compare(doc1, doc2);

				if (cmp == 0) {
					// check if the index is lower/better
					cmp = doc2.getIndex() - doc1.getIndex();
				}

				return cmp;
			}
		});

		maxSize = maxResultCount;

		this.resultFilter = resultFilter;
		this.resultComparator = resultComparator;
		this.documentComparator = documentComparator;
	}

	public void addDocument(ScoredIndexDocument document) {
		// When the queue is full, a document ranking below the current worst cannot enter, so it
		// is dropped before the key map is touched.
		if (size() == maxSize && resultComparator.compare(document, top()) < 0) {
			return;
		}

		// Documents with the same key compete for one slot, and documentComparator decides which
		// one stays.
		String resultKey = resultFilter.getResultKey(document);
		if (resultMap.containsKey(resultKey)) {
			ScoredIndexDocument currentResultDocument = resultMap.get(resultKey);
			// We have two (or more) documents on the same result. Compare the
			// documents and keep the best one
			if (documentComparator.compare(currentResultDocument, document) < 0) {
				// we now use the new document!
				remove(currentResultDocument);
				// One entry was removed first, so the size is unchanged and no overflow check is
				// needed.
				add(document);
				resultMap.put(resultKey, document);
			}
		} else {
			// we do not yet have the result in our final list
			// it should be added to it
			resultMap.put(resultKey, document);
			// The returned document, either an evicted one or the argument itself, loses its key.
			// A later document with that key can then enter again.
			IScoredIndexDocument overflowDocument = insertWithOverflow(document);
			if (overflowDocument != null) {
				resultMap.remove(resultFilter.getResultKey(overflowDocument));
			}
		}
	}

	/**
	 * Keeps at most maxSize entries. Returns the document that fell out, which may be the
	 * argument, or null.
	 */
	public IScoredIndexDocument insertWithOverflow(ScoredIndexDocument document) {
		if (size() == maxSize
				&& resultComparator.compare(document, peek()) < 0) {
			return document;
		}

		super.add(document);

		// The size is now maxSize + 1, so the head, the lowest-ranked entry, is dropped.
		if (size() > maxSize) {
			return poll();
		}

		return null;
	}

	/**
	 * Drains the queue: the worst entries are popped until only positions start to start+howMany-1
	 * remain, and these are returned best first. For example, with 10 queued, start 2 and howMany
	 * 3, the 5 worst are discarded and ranks 2, 3 and 4 are returned.
	 */
	public ISearchResult getSearchResult(int start, int howMany) {

		List<IScoredIndexDocument> results = new LinkedList<IScoredIndexDocument>();

		// start equal to size also gives an empty result, since last is then 0.
		if (start > size()) {
			return new ScoredSearchResult(results);
		}

		int last = size() - start;
		int popCount = 0;
		if (last > howMany) {
			popCount = last - howMany;
		} else {
			howMany = last;
		}

		for (; popCount > 0; popCount--) {
			pop();
		}

		while (size() > 0 && results.size() < howMany) {
			results.add(0, pop());
		}

		// Afterwards the queue holds at most the first start entries, so the key map no longer
		// matches it.
		resultMap.clear();

		return new ScoredSearchResult(results);
	}

	public ScoredIndexDocument top() {
		return peek();
	}

	public ScoredIndexDocument pop() {
		return poll();
	}
}
