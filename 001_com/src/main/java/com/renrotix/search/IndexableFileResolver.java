/*
 * Picks the file the indexer should read for an attachment. Attachments with the extensions pptx,
 * xlsx, docx or xlsb are indexed through a PDF preview that PreviewRetriever fetches or creates.
 * Every other attachment is indexed from its own file.
 */
package com.renrotix.search;

import com.renrotix.files.locate.AttachmentLocator;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.RenrotixAttachment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class IndexableFileResolver {

    private static final List<String> MAPPING_TO_PDF = Arrays.asList("pptx", "xlsx", "docx", "xlsb");

    private PreviewRetriever previewRetriever;

    public IndexableFileResolver(PreviewRetriever previewRetriever) {
        this.previewRetriever = previewRetriever;
    }

    public File getIndexableFile(RenrotixAttachment attachment) throws Exception {
        // The extension is lowercased before the match, so "DOCX" also maps to PDF. The extension
        // must not be null.
        if (MAPPING_TO_PDF.contains(attachment.getFileExtension().toLowerCase())) {
            return previewRetriever.retrieveOrCreatePreview(new AttachmentLocator(attachment), "pdf");
        }
        return attachment.getFile();
    }

}
