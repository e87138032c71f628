/*
 * Maps an icon name to the file of that name directly inside iconDir, and the URI to that file;
 * neither method checks that the file exists.
 */
package com.renrotix.datasheet.tohtml.box.html.local;

import com.renrotix.datasheet.tohtml.box.html.IconFileResolver;

import java.io.File;
import java.net.URI;

/**
 * Icons are the files of that name in a local directory.
 */
public class LocalIconFileResolver implements IconFileResolver {

    private final File iconDir;

    public LocalIconFileResolver(File iconDir) {
        this.iconDir = iconDir;
    }

    @Override
    public URI getUri(String iconName) {
        return getFile(iconName).toURI();
    }

    @Override
    public File getFile(String iconName) {
        return new File(iconDir, iconName);
    }
}
