/*
 * Builds converter chains and picks preview target formats from one list of converters, which
 * every call shares. getSuitableConverterChain makes a chain from the input file's lower-cased
 * extension to the target format and appends at most one converter: the lowest-cost one that says
 * it can convert the file, after handing it the caller's preview locator. findSuitableTargetFormat
 * chooses the target from the converters' declared source and output formats. shutdown cleans up
 * every converter in the list.
 */
package com.renrotix.files.utils;

import com.renrotix.files.converter.ConverterChain;
import com.renrotix.files.converter.IConverter;
import com.renrotix.files.locate.PreviewLocator;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Chooses among the converters it is given: a file in a preview format is its own preview, any
 * other gets the cheapest converter that turns it into the target format. With no converters only
 * pdf and png files have previews.
 */
public class DefaultConverterFactory implements ConverterFactory {

    /**
     * Stored as given, not copied; every chain this factory builds draws its converters from it,
     * and shutdown cleans up the same instances.
     */
    private final List<IConverter> converters;

    public DefaultConverterFactory(List<IConverter> converters) {
        this.converters = converters;
    }

    @Override
    public ConverterChain getSuitableConverterChain(File inputFile, String targetFormat, PreviewLocator previewLocator) {
        // The source format is the lower-cased extension, e.g. "Report.PDF" gives "pdf"; a name
        // without an extension gives an empty source format.
        ConverterChain chain = new ConverterChain(FilenameUtils.getExtension(inputFile.getName()).toLowerCase(), targetFormat);
        // When no converter is convertable, the chain is still returned, with no converter in it.
        // On equal cost, Stream.min keeps the converter that comes first in the list.
        converters.stream()
                .filter(converter -> converter.convertable(inputFile, targetFormat))
                .min(Comparator.comparingInt(IConverter::getCost))
                .ifPresent(converter -> {
                    // The locator is set on the shared converter instance, so it keeps the locator
                    // of the most recent call.
                    converter.setPreviewLocator(previewLocator);
                    chain.appendConverter(converter);
                });
        return chain;
    }

    @Override
    public void shutdown() {
        for (IConverter converter : converters) {
            converter.cleanUp();
        }
    }

    @Override
    public String findSuitableTargetFormat(String extension, EPreviewSize previewSize) {
        // Lower-casing lets "PDF" match the preview formats; a null extension throws here.
        String from = extension.toLowerCase();
        // A file already in a preview format is its own target and needs no converter.
        if (getPreviewOutputFormats().contains(from)) {
            return from;
        }
        // The outer loop fixes the preference: the document format is tried before the image
        // format whatever the converters cost. Cost is not looked at here, unlike in
        // getSuitableConverterChain. The result is null when no converter accepts the source.
        for (String format : getPreviewOutputFormats()) {
            for (IConverter converter : converters) {
                if (converter.getAcceptedSourceFormats().contains(from) && converter.getAcceptedOutputFormats().contains(format)) {
                    return format;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isImagePreview(String targetFormat) {
        return PREVIEW_FILE_FORMAT_IMAGE.equals(targetFormat);
    }

    @Override
    public boolean isDocPreview(String targetFormat) {
        return PREVIEW_FILE_FORMAT_DOC.equals(targetFormat);
    }

    @Override
    public List<String> getPreviewOutputFormats() {
        // A new list is built on each call, in the order the target search relies on: document
        // first, then image.
        return Arrays.asList(PREVIEW_FILE_FORMAT_DOC, PREVIEW_FILE_FORMAT_IMAGE);
    }
}
