/*
 * Defines three string prefixes, each ending in an underscore, for mobile code.
 */
package com.renrotix.mobile;

public interface MobileHelperConstants {

    String DELETED_FILE_LINKS = "deletedfilelinks_";
    String REMAINING_FILE_LINKS = "remainingfilelinks_";
    String FREEHAND_IMAGE = "freehand_";
}
