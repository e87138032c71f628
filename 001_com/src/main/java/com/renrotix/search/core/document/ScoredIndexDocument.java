/*
 * Pairs an IIndexDocument with a score and a position, and passes field lookups on to the wrapped
 * document. ScoredDocumentQueue uses the position to break score ties, and there the lower
 * position ranks higher.
 */
package com.renrotix.search.core.document;

import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.IndexField;

import java.util.List;

public class ScoredIndexDocument implements IScoredIndexDocument {

	private float score;
	private IIndexDocument indexDocument;
	/**
	 * Stays 0 with the two-argument constructor, so such documents tie with one another on
	 * position.
	 */
	private int index;

	public ScoredIndexDocument(IIndexDocument indexDocument, float score) {
		this.indexDocument = indexDocument;
		this.score = score;
	}

	public ScoredIndexDocument(IIndexDocument indexDocument, float score,
			int index) {
		this.indexDocument = indexDocument;
		this.score = score;
		this.index = index;
	}

	/**
	 * Field reads go to whichever document setIndexDocument last installed, not necessarily the
	 * one passed to the constructor.
	 */
	@Override
	public IndexField getField(String name) {
		return indexDocument.getField(name);
	}

	@Override
	public List<IndexField> getFields() {
		return indexDocument.getFields();
	}

	@Override
	public IIndexDocument getIndexDocument() {
		return indexDocument;
	}

	@Override
	public void setIndexDocument(IIndexDocument indexDocument) {
		this.indexDocument = indexDocument;
	}

	@Override
	public float getScore() {
		return score;
	}

	public int getIndex() {
		return index;
	}
}
