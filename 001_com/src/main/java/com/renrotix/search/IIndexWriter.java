/*
 * Extends the index lifecycle with updating a list of documents and deleting one document. It also
 * exposes the file extractor used when indexing files.
 */
package com.renrotix.search;

import com.renrotix.search.document.ISearchDocument;
import com.renrotix.search.file.IFileExtractor;

import java.io.IOException;
import java.util.List;

public interface IIndexWriter extends IIndexAccessor {

    void updateDocuments(List<ISearchDocument> doc) throws IOException;

    void deleteDocument(ISearchDocument doc) throws IOException;

    IFileExtractor getFileExtractor();
}
