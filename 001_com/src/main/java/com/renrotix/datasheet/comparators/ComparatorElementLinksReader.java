/*
 * Turns an element-link entry value into one sortable string. The evaluated value is converted
 * through DatasheetValueProxy using the entry's target label, and the names of the linked elements
 * are collected, sorted and joined.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

public class ComparatorElementLinksReader extends ComparatorEvaluatedValueReader {
    private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();
    private final DatasheetEntry entry;

    public ComparatorElementLinksReader(DatasheetEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object getEvaluatedValue(DatasheetEntryValue entryValue) {
        // The cast assumes that the converted value is a list of link proxies; the result is used
        // as a list without a null check.
        List<ElementLinkProxy> value = (List<ElementLinkProxy>) DatasheetValueProxy
                .transformForClient(entryValue.getEvaluatedValue(), entry.getTargetLabel());
        List<String> nameList = new ArrayList<>();

        for (ElementLinkProxy v : value) {
            nameList.add(v.getName());
        }
        // Sorting the names first makes the string independent of link order, so the same links in
        // a different order compare as equal. Names "a" and "b" give "a;b".
        nameList.sort(naturalSortComparator);
        return String.join(";", nameList);
    }
}
