/*
 * Declares how a source file is found on disk, giving its extension, its path, and preview
 * locators for standard, thumb and full-size targets.
 */
package com.renrotix.files.locate;

import java.io.File;

public interface FileLocator {
    String getFileExtension();

    // just a helper method for debugging
    String getDebugName();

    File createFilePath();

    PreviewLocator createPreviewLocator(String targetFormat);

    PreviewLocator createThumbPreviewLocator(String targetFormat);

    PreviewLocator createFullSizePreviewLocator(String targetFormat);
}
