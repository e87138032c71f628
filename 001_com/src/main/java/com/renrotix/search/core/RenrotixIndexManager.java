/*
 * Owns the IndexWriter for an on-disk index and applies document additions, updates and deletions
 * through it. Callers must call openIndex first: commit and every mutator silently do nothing
 * while no writer is open, and changes become durable only after commit. LuceneDocumentFactory
 * converts the documents, and the writer analyzes text with an AlphaNumAnalyzer built from the
 * shared scope configuration. closeIndex releases the writer and its directory, so openIndex can
 * start over.
 */
package com.renrotix.search.core;

import com.renrotix.files.tika.TikaServer;
import com.renrotix.search.IIndexWriter;
import com.renrotix.search.core.document.LuceneDocumentFactory;
import com.renrotix.search.document.ISearchDocument;
import com.renrotix.search.document.IndexField;
import com.renrotix.search.file.IFileExtractor;
import com.renrotix.util.RenrotixConfigHolder;
import com.renrotix.util.ScopeConfigReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RenrotixIndexManager implements IIndexWriter
{
	public static final Version LUCENE_VERSION = Version.LUCENE_4_10_0;
	private static final Logger logger = LoggerFactory.getLogger(RenrotixIndexManager.class);

	private FSDirectory indexDirectory;
	private final File indexRoot;
	private final LuceneDocumentFactory documentFactory;
	private IndexWriter writer;

	public RenrotixIndexManager(File indexRoot)
	{
		this.indexRoot = indexRoot;
		this.documentFactory = new LuceneDocumentFactory();
	}

	/**
	 * Opening a writer in the default open mode creates an empty index when none exists and
	 * appends otherwise; the commit writes the index to disk, so readers can open the directory
	 * afterwards.
	 */
	public void createIndexIfNotExists() throws IOException
	{
		openIndex();
		commit();
		closeIndex();
	}

	/**
	 * Configures and opens the Lucene index.
	 *
	 * @throws IOException
	 */
	@Override
	public void openIndex() throws IOException
	{
		// A repeated call keeps the existing writer and directory.
		if (writer == null) {
			indexDirectory = FSDirectory.open(indexRoot);
			ScopeConfigReader scopeConfig = RenrotixConfigHolder.getConfig();
			AlphaNumAnalyzer alphaNumAnalyzer = new AlphaNumAnalyzer(
				scopeConfig.getSearchFilter(),
				scopeConfig.getPhoneticSearchMaxCodeLength()
			);
			// RenrotixIndexReader builds its query analyzer from the same config. Both sides must
			// agree, or query terms will not match indexed terms.
			IndexWriterConfig indexConfig = new IndexWriterConfig(LUCENE_VERSION, alphaNumAnalyzer);

			try {
				writer = new IndexWriter(indexDirectory, indexConfig);
			} catch (IOException | RuntimeException e) {
				// Releases the directory so a failed open holds nothing; writer stays null, so a
				// later openIndex tries again.
				indexDirectory.close();
				throw e;
			}
		}
	}

	/**
	 * Closes and clears the index resources.
	 *
	 * @throws IOException
	 */
	@Override
	public void closeIndex() throws IOException
	{
		if (writer == null) return;

		writer.close();

		if (indexDirectory != null)
		{
			indexDirectory.close();
		}

		// indexDirectory keeps its closed instance until openIndex replaces it.
		writer = null;
	}

	/**
	 * Commits index changes to the index.
	 */
	@Override
	public void commit() throws IOException
	{
		if (writer == null) return;

		writer.commit();
	}

	/**
	 * Adds document to the file index.
	 *
	 * @param searchDocuments
	 */
	public void addDocuments(List<ISearchDocument> searchDocuments) throws IOException
	{
		if (writer == null) return;

		// Every document is converted before any is written, so a conversion failure leaves the
		// writer untouched.
		List<Document> documents = new ArrayList<Document>();

		for (ISearchDocument document : searchDocuments)
		{
			documents.add(documentFactory.create(document));
		}

		// Documents are added concurrently, so their order in the index need not match the list; a
		// document that fails with IOException is logged and skipped while the rest are still
		// added.
		documents.parallelStream().forEach((document) -> {
			try {
				writer.addDocument(document);
			} catch (IOException ioe) {
				logger.warn("Unable to add document to search index", ioe);
			}
		});
	}

	/**
	 * Updates a list of document from the index
	 *
	 * @param documents
	 * @throws IOException
	 */
	@Override
	public void updateDocuments(List<ISearchDocument> documents) throws IOException
	{
		if (writer == null) return;

		// Every old version is deleted before any new one is added; Lucene applies a delete only
		// to documents added before it, so the new versions survive.
		for (ISearchDocument document : documents) {
			deleteDocument(document);
		}

		for (ISearchDocument document : documents) {
			writer.addDocument(documentFactory.create(document));
		}
	}

	/**
	 * Deletes a document from the index
	 *
	 * @param document
	 * @throws IOException
	 */
	@Override
	public void deleteDocument(ISearchDocument document) throws IOException {
		if (writer == null) return;

		// Matches documents whose identifier fields all equal the given values, the same
		// exact-term matching that IndexDocumentFinder uses.
		BooleanQuery query = new BooleanQuery();

		for (IndexField field : document.getIdentifier().getFields()) {
			query.add(new TermQuery(new Term(field.getName(), field.getValue())), BooleanClause.Occur.MUST);
		}

		writer.deleteDocuments(new Query[]{query});
	}

	public void deleteDocuments(String fieldName, String fieldValue) throws IOException
	{
		if (writer == null) return;

		TermQuery query = new TermQuery(new Term(fieldName, fieldValue));
		writer.deleteDocuments(new Query[]{query});
	}

	public void deleteDocumentsById(String idFieldName, Collection<Long> ids) throws IOException
	{
		if (writer == null) return;

		for (Long id : ids) {
			// Each id is matched in its decimal string form, with one delete per id.
			TermQuery query = new TermQuery(new Term(idFieldName, String.valueOf(id)));
			writer.deleteDocuments(new Query[]{query});
		}
	}

	public void deleteDocuments(String fieldName) throws IOException
	{
		if (writer == null) return;

		// The "*" pattern matches every document that has any term in this field.
		WildcardQuery query = new WildcardQuery(new Term(fieldName, "*"));
		writer.deleteDocuments(new Query[]{query});
	}

	@Override
	public IFileExtractor getFileExtractor()
	{
		return TikaServer.getInstance();
	}

	public FSDirectory getIndexDirectory()
	{
		return indexDirectory;
	}

	public File getIndexRoot()
	{
		return indexRoot;
	}

	public void setIndexDirectory(FSDirectory indexDirectory)
	{
		this.indexDirectory = indexDirectory;
	}

	/**
	 * The writer stays open after the commit, so closeIndex must still be called.
	 */
	public void deleteAll() throws IOException
	{
		openIndex();
		if (writer != null) writer.deleteAll();
		commit();
	}
}
