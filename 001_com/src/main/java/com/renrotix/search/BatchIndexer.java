/*
 * Buffers search documents and hands them to a RenrotixIndexManager in batches of at least 100
 * instead of one at a time. Each add fills the buffer and flushes once it reaches the threshold.
 * commit flushes whatever remains and then commits the index. The constructor opens the index,
 * flushes and commits lock on the manager, and failures are logged rather than thrown.
 */
package com.renrotix.search;

import com.renrotix.search.core.RenrotixIndexManager;
import com.renrotix.search.document.ISearchDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.runtime.StackTraceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchIndexer implements IBatchIndexer {

    private static final Logger logger = LoggerFactory.getLogger(BatchIndexer.class);

    private static int BATCH_THRESHOLD = 100;

    private final RenrotixIndexManager im;

    /**
     * count is the total number of documents ever added and is not reduced by flushing. batchDocs
     * holds only the documents not yet passed to the manager.
     */
    private long count = 0L;
    private List<ISearchDocument> batchDocs = new ArrayList<>(BATCH_THRESHOLD);

    public BatchIndexer(RenrotixIndexManager im) throws IOException {
        this.im = im;
        this.im.openIndex();
    }

    @Override
    public void addDocuments(List<ISearchDocument> docs) {
        batchDocs.addAll(docs);
        // One call can push the buffer well past 100 documents; the whole buffer is then flushed
        // at once.
        count += (long)docs.size();
        checkBatchSize();
    }

    @Override
    public void addDocument(ISearchDocument doc) {
        batchDocs.add(doc);
        count = count += 1L;
        checkBatchSize();
    }

    private void checkBatchSize() {
        if (batchDocs.size() >= BATCH_THRESHOLD) {
            // Holding the manager's lock keeps this flush from interleaving with another flush or
            // commit that locks the same manager.
            synchronized (im) {
                batchAddDocuments();
            }
        }
    }

    @Override
    public long getDocumentCount() {
        return count;
    }

    @Override
    public void commit() {
        synchronized (im) {
            try {
                // Remaining documents are flushed before im.commit so the commit includes them. An
                // exception from either call is logged and not rethrown, so the caller gets no
                // signal of failure.
                batchAddDocuments();
                im.commit();
            }
            catch (Exception e) {
                logger.error("Could not commit documents to indexer", StackTraceUtils.deepSanitize(e));
            }
        }
    }

    private void batchAddDocuments() {
        try {
            im.addDocuments(batchDocs);
        }
        catch (Exception e) {
            logger.error("Could not update documents to indexer", StackTraceUtils.deepSanitize(e));
        }
        finally {
            // The buffer is cleared in finally, so documents from a failed add are dropped rather
            // than retried.
            batchDocs.clear();
        }
    }

    public final RenrotixIndexManager getIm() {
        return im;
    }
}
