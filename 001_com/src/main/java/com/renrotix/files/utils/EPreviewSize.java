package com.renrotix.files.utils;

public enum EPreviewSize {
    // thumbnail preview, smaller file
    THUMB,
    // standard preview file
    STANDARD,
    // full size file
    FULL;

    /**
     * Exact, case-sensitive name match; null or any unknown string yields STANDARD.
     */
    public static EPreviewSize createFrom(final String s) {
        for (EPreviewSize previewSize: EPreviewSize.values()){
            if (previewSize.toString().equals(s)){
                return previewSize;
            }
        }
        return EPreviewSize.STANDARD;
    }
}
