package com.renrotix.mobile;

import com.renrotix.model.proxy.FileLinkProxy;

import java.util.Locale;
import java.util.Set;

/**
 * Decides which files the mobile lightbox can show directly.
 */
public class PreviewHelper {

    /**
     * Image formats browsers display without conversion.
     */
    private static final Set<String> LIGHTBOX_EXTENSIONS = Set.of("jpg", "jpeg", "png", "gif", "bmp", "svg", "webp");

    /**
     * Decided by the file name's extension, ignoring case; a name without extension is not
     * supported.
     */
    public static boolean isSupportedLightboxFormat(FileLinkProxy file) {
        String name = file.getFilename();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && LIGHTBOX_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
