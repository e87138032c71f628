package com.renrotix.files.utils;

import com.renrotix.files.converter.IConverterChain;
import com.renrotix.files.locate.PreviewLocator;

import java.io.File;
import java.util.List;

public interface ConverterFactory {

    /**
     * Default preview targets: documents become pdf, images become png.
     */
    public static final String PREVIEW_FILE_FORMAT_DOC = "pdf";
    public static final String PREVIEW_FILE_FORMAT_IMAGE = "png";

    /**
     * Returns a chain of converters suitable to convert a given file.
     *
     * @param targetFormat mandatory target format
     * @return chain of converters
     */
    public IConverterChain getSuitableConverterChain(File inputFile, String targetFormat, PreviewLocator previewLocator);

    /**
     * Ends the factory's converters; no conversion is expected after this.
     */
    public void shutdown();

    /**
     * Given a file, find what best preview documents should be generated.
     * For some conversions, the desired format is never the file self so it must be converted
     * (docx != pdf for instance)
     *
     * @param extension from this extension, find the preview type
     * @return what file format should the preview be
     */
    String findSuitableTargetFormat(String extension, EPreviewSize previewSize);

    /**
     * return true if the preview is an image
     */
    boolean isImagePreview(String targetFormat);

    /**
     * return true if the preview is a document format
     */
    boolean isDocPreview(String targetFormat);

    /**
     * A source whose extension is in this list may be copied as its own preview instead of
     * converted.
     */
    List<String> getPreviewOutputFormats();
}
