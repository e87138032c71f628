package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader that returns multiple choice field rendered in Table View
 */
public class TableViewMultipleChoiceReader extends TableViewEvaluatedValueReader {

    private NaturalSortComparator naturalSortComparator = new NaturalSortComparator();

    @Override
    @SuppressWarnings("unchecked")
    public Object getEvaluatedValue(DatasheetEntryValue value) {
        List<String> options = new ArrayList<>((List<String>) value.getEvaluatedValue());
        // A copy of the options is naturally sorted before it is joined with ';', so their stored
        // order neither affects the sort value nor is changed.
        options.sort(naturalSortComparator);
        return String.join(";", options);
    }
}
