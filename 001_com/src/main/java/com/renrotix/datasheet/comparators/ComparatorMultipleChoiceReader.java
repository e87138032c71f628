package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.List;

public class ComparatorMultipleChoiceReader extends ComparatorEvaluatedValueReader {
    private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    @Override
    public Object getEvaluatedValue(DatasheetEntryValue entryValue) {
        List<String> value = (List<String>) entryValue.getEvaluatedValue();
        // Sorts the evaluated list in place, so the value's own choice order changes as well.
        value.sort(naturalSortComparator);
        return String.join(";", value);
    }

}
