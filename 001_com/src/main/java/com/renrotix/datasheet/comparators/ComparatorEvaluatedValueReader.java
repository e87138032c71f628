/*
 * Base reader that returns the evaluated value unchanged for comparison; subclasses override it to
 * build sort strings.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;

public class ComparatorEvaluatedValueReader {

    public Object getEvaluatedValue(DatasheetEntryValue entryValue){
        return entryValue.getEvaluatedValue();
    }

}
