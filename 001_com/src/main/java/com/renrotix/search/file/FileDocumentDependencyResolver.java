package com.renrotix.search.file;

import com.renrotix.search.IIndexDocumentFinder;
import com.renrotix.search.document.DocumentIdentifier;
import com.renrotix.search.document.IDocumentDependencyResolver;
import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.IndexField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves a file document hit to the best accessible document that links the file
 * as an attachment (via its "attachment.id" field), and wraps both into a FileDependencyDocument.
 */
public class FileDocumentDependencyResolver implements IDocumentDependencyResolver {
	private static final Logger logger = LoggerFactory.getLogger(FileDocumentDependencyResolver.class);

	private IDocumentFilter accessFilter;

	public FileDocumentDependencyResolver(IDocumentFilter accessFilter) {
		this.accessFilter = accessFilter;
	}

	@Override
	public IIndexDocument find(IIndexDocument document, IIndexDocumentFinder finder, Comparator<IScoredIndexDocument> comparator) {
		IndexField fid = document.getField("file.id");
		if (fid == null)
			return null;

		try {
			DocumentIdentifier identifier = new DocumentIdentifier(
					new IndexField("attachment.id", fid.getValue(), false));

			Iterator<IScoredIndexDocument> iterator = finder.find(identifier);

			List<IScoredIndexDocument> found = new ArrayList<>();
			// Raised only by allowed documents. With scores 5 (allowed), 5 (denied), 5 (allowed),
			// 4, the scan keeps both allowed 5s and stops at 4.
			float highestScore = 0f;
			while( iterator.hasNext() ) {
				IScoredIndexDocument doc = iterator.next();

				// stop at the first document scoring below the best allowed one so far
				if( doc.getScore() < highestScore )
					break;

				// the new search does not apply access rights, so filter here
				boolean allow = accessFilter.allowDocument(doc);
				if( allow ) {
					highestScore = doc.getScore();
					found.add(doc);
				}
			}

			if( !found.isEmpty() ) {
				// Among the collected hits, the caller's comparator decides which one wins.
				IScoredIndexDocument bestFound = Collections.max(found, comparator);

				// Keeps the file's own id and content alongside the linking document.
				return new FileDependencyDocument(bestFound,fid, document.getField("content"));
			}
		}
		catch(IOException | ClassCastException | NoSuchElementException ex) {
			// Failures are logged and treated as no result.
			logger.warn("Error reading datasheet for file result", ex);
		}

		return null;
	}

}
