package com.renrotix.model.etl.staging;

/**
 * This defines what kind of data sheet should be created for the data that should be imported.
 *
 */
public enum EImportCreationType {
    /**
     * Constant order fixes ordinal(), so keep existing constants in place.
     */
    CREATE,
    COPY,
}
