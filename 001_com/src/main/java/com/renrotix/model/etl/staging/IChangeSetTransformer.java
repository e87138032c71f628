package com.renrotix.model.etl.staging;

/**
 * This interface merges the processed data with the available datasheet data.
 *
 */
public interface IChangeSetTransformer {

    /**
     * Merge the given data with the underlying data in the datasheet.
     *
     * @return
     */
    public Object transform();
}
