package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;

/**
 * Reader that returns value field rendered in Table View
 */
public class TableViewEvaluatedValueReader {

    /**
     * Default reader: the stored evaluated value is used unchanged as the sort value.
     */
    public Object getEvaluatedValue(DatasheetEntryValue value) {
        return value.getEvaluatedValue();
    }
}
