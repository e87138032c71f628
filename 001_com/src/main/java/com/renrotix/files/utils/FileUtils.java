package com.renrotix.files.utils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File name and directory helpers.
 */
public final class FileUtils {

    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    private FileUtils() {
    }

    /**
     * The extension with its leading dot, e.g. ".msg" for "mail.msg"; "" if the name has none.
     */
    public static String getFileExtension(String fileName) {
        String extension = FilenameUtils.getExtension(fileName);
        if (extension == null || extension.isEmpty()) {
            return "";
        }
        return "." + extension;
    }

    /**
     * Deletes the plain files directly in dir whose names start with prefix and end with suffix.
     * A missing directory is ignored.
     */
    public static void deleteFiles(File dir, String prefix, String suffix) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(suffix));
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                logger.warn("Could not delete " + file.getAbsolutePath());
            }
        }
    }
}
