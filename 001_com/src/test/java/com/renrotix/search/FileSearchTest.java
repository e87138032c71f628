/*
 * Writes two small text files, indexes them as FileDocuments through RenrotixIndexManager, and
 * checks that a query for "pump" returns only the first file. It then builds the suggestion lookup
 * on the same index and checks that a prefix completes to a word from that file. The manager is
 * opened, fed loaded documents, committed and closed before any reader touches the index.
 */
package com.renrotix.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.search.core.RenrotixIndexManager;
import com.renrotix.search.core.RenrotixIndexReader;
import com.renrotix.search.core.RenrotixSuggestionReader;
import com.renrotix.search.document.FileDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.ISearchDocument;
import com.renrotix.search.query.RenrotixQueryFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSearchTest {

    @Test
    void findsAnIndexedFileByQueryStringAndSuggestsAWord(@TempDir Path dir) throws Exception {
        Path notes = Files.writeString(dir.resolve("notes.txt"), "The centrifugal pump needs maintenance in March.");
        Path other = Files.writeString(dir.resolve("other.txt"), "Invoice for office chairs.");
        File index = dir.resolve("index").toFile();

        RenrotixIndexManager manager = new RenrotixIndexManager(index);
        manager.openIndex();
        FileDocument first = new FileDocument(manager.getFileExtractor(), 7L, "notes.txt", notes.toFile());
        FileDocument second = new FileDocument(manager.getFileExtractor(), 8L, "other.txt", other.toFile());
        // Each document is loaded through the manager's file extractor before it is added, so its
        // text is in the document when it is indexed.
        first.load();
        second.load();
        manager.addDocuments(List.<ISearchDocument>of(first, second));
        manager.commit();
        manager.closeIndex();

        Comparator<IScoredIndexDocument> byScore = (a, b) -> Float.compare(a.getScore(), b.getScore());
        RenrotixIndexReader reader = new RenrotixIndexReader(index);
        reader.openIndex();
        String query = new RenrotixQueryFactory("en", 0).getArbitraryEntryQuery("pump", false).toString();
        List<IScoredIndexDocument> hits = reader.search(query, (document, finder, comparator) -> null,
                document -> true, new RenrotixDocumentResultFilter(), byScore, byScore).getDocuments();
        reader.closeIndex();

        assertEquals(1, hits.size());
        // The file id 7L given to the first document comes back as the string "7" in the "file.id"
        // field.
        assertEquals("7", hits.get(0).getField("file.id").getValue());

        RenrotixSuggestionReader suggestions = new RenrotixSuggestionReader(index);
        // buildLookup must run before getTermSuggestions; the call then asks for at most 5
        // completions of "centri".
        suggestions.buildLookup();
        assertTrue(suggestions.getTermSuggestions("centri", 5).contains("centrifugal"));
    }
}
