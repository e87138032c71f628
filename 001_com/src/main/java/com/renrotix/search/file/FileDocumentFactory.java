package com.renrotix.search.file;

import com.renrotix.model.RenrotixAttachment;
import com.renrotix.search.IndexableFileResolver;
import com.renrotix.search.document.FileDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.groovy.runtime.StackTraceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * Creates FileDocument objects for RenrotixAttachments
 * <p>
 * A RenrotixAttachment links to a file attachment on
 * the file system.
 * <p>
 * A FileDocument is the class used to represent the full text file of
 * a RenrotixAttachment file
 *
 */
public class FileDocumentFactory {
	private static final Logger logger = LoggerFactory
			.getLogger(FileDocumentFactory.class);

	private final IndexableFileResolver indexableFileResolver;
	private final IFileExtractor fileExtractor;

	public FileDocumentFactory(IndexableFileResolver indexableFileResolver,
							   IFileExtractor fileExtractor) {
		this.indexableFileResolver = indexableFileResolver;
		this.fileExtractor = fileExtractor;
	}

	/**
	 * Builds one document per attachment in input order, then loads all contents in parallel. A
	 * load failure is logged, and the unloaded document is still returned.
	 */
	public List<FileDocument> create(List<RenrotixAttachment> attachments) {
		List<FileDocument> fileDocuments = new ArrayList<>();

		for (RenrotixAttachment attachment : attachments) {
			// A null id or a resolver failure gives a null file, which is passed to FileDocument
			// unchanged.
			File file = getFileFromAttachment(indexableFileResolver, attachment);
			fileDocuments.add(new FileDocument(fileExtractor, attachment.getId(), attachment.getName(), file));
		}

		// Runs on the common fork-join pool. The catch keeps one failing file from aborting the
		// whole stream.
		fileDocuments.parallelStream().forEach(f -> {
			try {
				f.load();
			} catch (Exception e) {
				// Catch Tika exceptions gracefully, do not cripple the parallel flow
				logger.error("Tika failed to parse file content", e);
			}
		});
		return fileDocuments;
	}

	private File getFileFromAttachment(IndexableFileResolver indexableFileResolver, RenrotixAttachment attachment) {
		File retval = null;
		if (attachment == null || attachment.getId() == null)
			return null;
		try {
			retval = indexableFileResolver.getIndexableFile(attachment);
		} catch (Exception ex) {
			logger.error("Failed to access indexable file",
					StackTraceUtils.deepSanitize(ex));
		}
		return retval;
	}
}
