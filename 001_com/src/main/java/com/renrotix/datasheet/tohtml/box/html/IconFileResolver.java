package com.renrotix.datasheet.tohtml.box.html;

import java.io.File;
import java.net.URI;

/**
 * Icon File Resolver resolves the file and/or uri of
 * iconname.
 */
public interface IconFileResolver {

    /**
     * Gives the URI pointing to the Icon file.
     *
     * @param iconName name of the icon
     * @return the URI of the icon
     */
    URI getUri(String iconName);

    /**
     * Gives the real location of the Icon file.
     *
     * @param iconName name of the icon
     * @return the File from the fs with the icon
     */
    File getFile(String iconName);
}
