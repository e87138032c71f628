/*
 * Turns a file-link entry value into one sortable string of file names. The entry is given at
 * construction and decides whether its type has file links.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

public class ComparatorFileLinksReader extends ComparatorEvaluatedValueReader{
    private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    private final DatasheetEntry entry;

    public ComparatorFileLinksReader(DatasheetEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object getEvaluatedValue(DatasheetEntryValue entryValue) {
        String stringList = "";
        // If the type has no file links, or the evaluated value is not a List, the reader returns
        // an empty string, so such values compare as empty text.
        if (entry.getRenrotixType().withFileLinks() && entryValue.getEvaluatedValue() instanceof List) {
            List<FileLinkProxy> value = (List<FileLinkProxy>) entryValue.getEvaluatedValue();
            List<String> nameList = new ArrayList<>();
            for (FileLinkProxy v : value) {
                nameList.add(v.getFilename());
            }
            // The names are sorted before joining, so the order of the links does not change the
            // result. Files "a" and "b" give "a;b".
            nameList.sort(naturalSortComparator);
            stringList = String.join(";", nameList);
        }
        return stringList;
    }

}
