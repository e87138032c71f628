/*
 * Returns a preview file for a located source, making it when it is absent or older than the
 * source. retrieveOrCreatePreview filters by the deny list and by previewability, then picks a
 * preview locator by size. It skips sources that carry a failure marker file, and maps the preview
 * path to one shared File so that callers for the same path lock on that instance while
 * createPreview copies or converts. The converter factory must be set before any call. Missing
 * sources, empty converter chains and conversion exceptions leave a marker file that blocks later
 * attempts.
 */
package com.renrotix.files.utils;

import com.renrotix.files.converter.IConverterChain;
import com.renrotix.files.locate.FileLocator;
import com.renrotix.files.locate.PreviewLocator;
import com.renrotix.util.RenrotixConfigHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.groovy.runtime.StackTraceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreviewRetriever {


    /**
     * use of concurrent map avoids
     * synchronized { put ... }
     */
    private ConcurrentHashMap<String, File> previews = new ConcurrentHashMap<>();

    /**
     * Set through setConverterFactory; previewability checks, copying and conversion all call it.
     */
    private ConverterFactory converterFactory;

    private final static Logger logger = LoggerFactory.getLogger(PreviewRetriever.class);

    /**
     * for the standard sized previews, given in output extensions that you choose
     *
     * @param fileLocator the file for which the preview should be created
     * @return preview to be displayed in frontend
     */
    public File retrieveOrCreatePreview(FileLocator fileLocator, String targetFormat) throws Exception {
        return retrieveOrCreatePreview(fileLocator, targetFormat, EPreviewSize.STANDARD);
    }

    /**
     * for thumb, standard or full size previews
     */
    public File retrieveOrCreatePreview(FileLocator fileLocator, String targetFormat, EPreviewSize previewSize) throws Exception {

        String fileExtension = fileLocator.getFileExtension();
        // Deny-listed extensions return null before any locator is built or anything is logged.
        if (RenrotixConfigHolder.getConfig().getConverterDenyList().contains(fileExtension)) {
            return null;
        }

        // Previewability is judged at STANDARD size even when THUMB or FULL is requested.
        boolean previewable = isPreviewableFileType(fileExtension);
        if (!previewable) {
            logger.warn(fileExtension + " is not a previewable file format");
            return null;
        }

        PreviewLocator previewLocator;
        // Identity comparison, so a null previewSize falls through to the standard locator.
        if (previewSize == EPreviewSize.FULL) {
            previewLocator = fileLocator.createFullSizePreviewLocator(targetFormat);
        } else if (previewSize == EPreviewSize.THUMB) {
            previewLocator = fileLocator.createThumbPreviewLocator(targetFormat);
        } else {
            previewLocator = fileLocator.createPreviewLocator(targetFormat);
        }

        // While this marker exists every call returns null at once; deleting the marker lets the
        // next call try again.
        boolean creationAlreadyFailed = previewLocator.createFileFailedPath().exists();
        if (creationAlreadyFailed) {
            logger.debug("Creation of preview {} failed in previous run. Skipped.", fileLocator.getDebugName());
            return null;
        }

        File source = fileLocator.createFilePath();

        // Null here means the locator gave no path.
        File preview = getOrCreateSafe(previewLocator);
        if (preview == null) {
            return null;
        }

        // Sync on the shared preview file instance to avoid multiple conversions of the same document at the same time
        synchronized (preview) {
            // Checked again inside the lock, so a thread that waited behind a finished conversion
            // finds a fresh file and skips the work. For example, a source changed at 2000 ms over
            // a preview written at 1500 ms is converted again.
            if (!preview.exists() || isFileModifiedAfter(source, preview)) {
                // A false result returns null; exceptions from the conversion propagate to the
                // caller.
                if (!createPreview(converterFactory, source, targetFormat, preview, previewLocator)) {
                    logger.warn("Cannot create " + targetFormat + " preview from '" + fileLocator.getDebugName() + "'");
                    return null;
                }
                logger.info(preview.getAbsolutePath() + " created");
            }

        }

        return preview;
    }

    private boolean createPreview(ConverterFactory converterFactory, File source, String targetFormat, File preview, PreviewLocator previewLocator) throws Exception {
        //create new file preview path (file)
        boolean created = preview.getParentFile().mkdirs();
        // mkdirs also returns false when the directory already exists, so only a new directory is
        // logged.
        if (created) {
            logger.info(preview.getParentFile().getAbsolutePath() + " was created");
        }


        if (!source.exists()) {
            logger.warn("Source file does not exist: " + source.getAbsolutePath());
            // Marks the failure so later calls stop before reaching this point.
            previewLocator.createFileFailedPath().createNewFile();
            return false;
        }

        // Both extensions are lowercased, so "PDF" and "pdf" compare equal in canCopy and in the
        // output-format lookup.
        String from = FilenameUtils.getExtension(source.getName()).toLowerCase();
        String to = targetFormat.toLowerCase();
        // Copying needs the locator's consent and the source extension to be a preview output
        // format. A failed copy returns false without a marker, so it is retried on the next call.
        if (previewLocator.canCopy(from, to) && converterFactory.getPreviewOutputFormats().contains(from) && (!preview.exists() || isFileModifiedAfter(source, preview))) {
            return copy(source, preview);

        }
        IConverterChain chain = converterFactory.getSuitableConverterChain(source, targetFormat, previewLocator);

        // No converter for this source and format means a permanent failure, recorded by the
        // marker.
        if (chain.getConverters().isEmpty()) {
            previewLocator.createFileFailedPath().createNewFile();
            return false;
        }

        boolean success;

        // cleanUp runs after success, failure and exception alike. Only an exception writes the
        // marker before being rethrown.
        try {
            success = chain.convert(source, preview);
        } catch (Exception e) {
            previewLocator.createFileFailedPath().createNewFile(); //marks the conversion as failed
            throw e;
        } finally {
            chain.cleanUp();
        }

        // A false result from convert leaves no marker, so the next call tries again.
        return success;

    }


    private boolean isFileModifiedAfter(File file, File other) {
        // Strictly before, so equal timestamps count as up to date. For example, both at 1000 ms
        // gives false and no regeneration.
        return new Date(other.lastModified()).before(new Date(file.lastModified()));
    }

    private boolean copy(File source, File preview) {
        FileInputStream fin = null;
        FileOutputStream fout = null;
        try {
            // The FileOutputStream below truncates an existing preview, so stale bytes are
            // overwritten.
            if (!preview.exists()) preview.createNewFile();
            fin = new FileInputStream(source);
            fout = new FileOutputStream(preview);
            FileChannel inc = fin.getChannel();
            FileChannel outc = fout.getChannel();
            // Copies in 1 KB chunks. flip makes the bytes just read writable and clear readies the
            // buffer for the next read.
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            while (true) {
                int ret = inc.read(buffer);
                if (ret == -1) break;
                buffer.flip();
                outc.write(buffer);
                buffer.clear();
            }
            // IOExceptions are logged and fall through to the false result below.
            return true;
        } catch (IOException e) {
            logger.error("Can't copy to " + preview.getAbsolutePath(), StackTraceUtils.deepSanitize(e));
        } finally {
            // Each stream is closed on its own, so a failed close of the input still lets the
            // output be closed.
            if (fin != null)
                try {
                    fin.close();
                } catch (IOException e) {
                    logger.error("Failed to close file input stream", StackTraceUtils.deepSanitize(e));
                }
            if (fout != null)
                try {
                    fout.close();
                } catch (IOException e) {
                    logger.error("Failed to close file output stream", StackTraceUtils.deepSanitize(e));
                }
        }

        return false;
    }

    private File getOrCreateSafe(PreviewLocator previewLocator) {
        String previewFilePath = getPreviewFilePath(previewLocator);

        if (previewFilePath == null) {
            logger.error("Could not get preview file path for file " + previewLocator.getDebugName());
            return null;
        }

        File preview = new File(previewFilePath);
        // putIfAbsent returns the earlier mapping, so every caller with the same absolute path
        // gets one File instance to synchronize on. Entries stay in the map for the life of this
        // retriever.
        File formerEntry = previews.putIfAbsent(previewFilePath, preview);
        if (formerEntry == null) {
            return preview;
        } else {
            return formerEntry;
        }
    }

    public ConverterFactory getConverterFactory() {
        return converterFactory;
    }

    public void setConverterFactory(ConverterFactory converterFactory) {
        this.converterFactory = converterFactory;
    }

    /**
     * These three delegate straight to the converter factory.
     */
    public String findSuitableTargetFormat(String sourceExtension, EPreviewSize previewSize) {
        return converterFactory.findSuitableTargetFormat(sourceExtension, previewSize);
    }

    public boolean isImagePreview(String targetFormat) {
        return converterFactory.isImagePreview(targetFormat);
    }

    public boolean isDocPreview(String targetFormat) {
        return converterFactory.isDocPreview(targetFormat);
    }

    private boolean isPreviewableFileType(String fileExtension) {
        // A null or blank target format means no converter path, so the type is not previewable.
        return !StringUtils.isBlank(converterFactory.findSuitableTargetFormat(fileExtension, EPreviewSize.STANDARD));
    }

    /**
     * absolute path of the preview file, or null if the locator gives no path
     */
    private String getPreviewFilePath(PreviewLocator previewLocator) {
        File previewFileLocation = previewLocator.createFilePath();
        if (previewFileLocation != null) {
            return previewFileLocation.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * the file name without the full path
     */
    public String getShortPreviewFilename(FileLocator fileLocator, String outputFormat) {
        // A blank format falls back to the lowercased source extension, for example "PNG" becomes
        // "png".
        if (StringUtils.isBlank(outputFormat)) {
            outputFormat = fileLocator.getFileExtension().toLowerCase();
        }
        // Previewability is checked on the source extension, though the exception message names
        // the output format.
        if (isPreviewableFileType(fileLocator.getFileExtension())) {
            // Always uses the standard-size locator, whatever sizes exist.
            PreviewLocator previewLocator = fileLocator.createPreviewLocator(outputFormat);
            return previewLocator.createFileName();
        } else {
            throw new IllegalArgumentException(outputFormat + " is not a previewable file type");
        }
    }

}
