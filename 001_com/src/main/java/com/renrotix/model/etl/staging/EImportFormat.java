package com.renrotix.model.etl.staging;

/**
 * Defines the import format for the uploaded file.
 *
 */
public enum EImportFormat {
    /**
     * The single constant makes XLS the only format this type can name.
     */
    XLS
}
