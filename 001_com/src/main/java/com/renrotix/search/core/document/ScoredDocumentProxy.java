/*
 * Holds one hit's segment-local document id, its score and the reader it came from, and loads the
 * stored document lazily.
 */
package com.renrotix.search.core.document;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;

public class ScoredDocumentProxy {

	private int documentId;
	private float score;

	private IndexReader reader;
	private int docBase;

	private IndexDocument indexDocument;

	public IndexDocument getIndexDocument() throws IOException {
		// The document is read and cached on the first call only; an id at or beyond maxDoc
		// returns null instead.
		if(indexDocument == null && documentId < reader.maxDoc()) {
			indexDocument = new IndexDocument(reader.document(documentId));
		}
		return indexDocument;
	}

	public ScoredDocumentProxy(int documentId, float score, IndexReader reader,
			int docBase) {
		this.documentId = documentId;
		this.score = score;
		this.reader = reader;
		this.docBase = docBase;
	}

	public int getDocumentId() {
		return documentId;
	}

	public float getScore() {
		return score;
	}

	public IndexReader getReader() {
		return reader;
	}

	/**
	 * Adds the segment's doc base to the local id to get an index-wide id, so local 7 in a segment
	 * starting at 1000 gives 1007.
	 */
	public int getGlobalId() {
		return documentId + docBase;
	}
}
