package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.List;

/**
 * Reader that returns multiple choice field rendered in Table View
 */
public class TableViewMultipleChoiceReader extends TableViewEvaluatedValueReader {

    private NaturalSortComparator naturalSortComparator = new NaturalSortComparator();

    @Override
    @SuppressWarnings("unchecked")
    public Object getEvaluatedValue(DatasheetEntryValue value) {
        List<String> options = (List<String>) value.getEvaluatedValue();
        // Options are naturally sorted before they are joined with ';', so their stored order does
        // not affect the sort value.
        options.sort(naturalSortComparator);
        return String.join(";", options);
    }
}
