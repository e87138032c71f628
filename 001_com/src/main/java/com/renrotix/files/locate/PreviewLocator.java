package com.renrotix.files.locate;

import com.renrotix.files.utils.EPreviewSize;

import java.io.File;

/**
 * this interface is used to give local paths to the designated output format
 * of the previews
 */
public interface PreviewLocator {
    public String getDebugName();

    public EPreviewSize getPreviewSize();

    public File createFilePath();

    /**
     * Name only, without directory; returned by getShortPreviewFilename.
     */
    public String createFileName();

    /**
     * If this marker file exists, PreviewRetriever treats the preview as failed and skips it.
     */
    public File createFileFailedPath();

    /**
     * sometime it is possible to copy the source file instead of converting it
     *
     * @param from source file extension
     * @param to target extension
     * @return true if fine to copy, false if normal convert is needed
     */
    public Boolean canCopy(String from, String to);

    /**
     * returns a copy of this locator using another preview extension
     */
    public PreviewLocator getCopyWithOtherPreviewExtension(String extension);
}
