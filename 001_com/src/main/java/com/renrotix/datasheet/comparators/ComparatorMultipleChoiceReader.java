package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

public class ComparatorMultipleChoiceReader extends ComparatorEvaluatedValueReader {
    private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    @Override
    public Object getEvaluatedValue(DatasheetEntryValue entryValue) {
        List<String> value = new ArrayList<>((List<String>) entryValue.getEvaluatedValue());
        // Sorts a copy of the evaluated list, so the value's own choice order is kept.
        value.sort(naturalSortComparator);
        return String.join(";", value);
    }

}
