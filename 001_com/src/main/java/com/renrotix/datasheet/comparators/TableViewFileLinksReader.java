/*
 * Turns a file links value into its file names for sorting in the table view. The names are
 * naturally sorted and joined with ';'.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader that returns file links field rendered in Table View
 */
public class TableViewFileLinksReader extends TableViewEvaluatedValueReader {

    private NaturalSortComparator naturalSortComparator = new NaturalSortComparator();
    private DatasheetEntry entry;

    public TableViewFileLinksReader(DatasheetEntry entry) {
        this.entry = entry;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getEvaluatedValue(DatasheetEntryValue value) {
        // If the entry type has no file links, or the value is not a list, the result is the empty
        // string, so the comparator still receives a String.
        if (entry.getRenrotixType().withFileLinks() && value.getEvaluatedValue() instanceof List<?>) {
            List<FileLinkProxy> links = (List<FileLinkProxy>) value.getEvaluatedValue();
            List<String> names = new ArrayList<>();
            for (FileLinkProxy link : links) {
                names.add(link.getFilename());
            }
            // Sorting the names first makes the result independent of the stored link order, e.g.
            // links b.pdf and a.pdf both give "a.pdf;b.pdf".
            names.sort(naturalSortComparator);
            return String.join(";", names);
        }
        return "";
    }
}
