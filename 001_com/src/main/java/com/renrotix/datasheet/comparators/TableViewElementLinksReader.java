package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.ElementLinkProxy;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader that returns element links field rendered in Table View
 */
public class TableViewElementLinksReader extends TableViewEvaluatedValueReader {

    private NaturalSortComparator naturalSortComparator = new NaturalSortComparator();
    private DatasheetEntry entry;

    public TableViewElementLinksReader(DatasheetEntry entry) {
        this.entry = entry;
    }

    @Override
    public Object getEvaluatedValue(DatasheetEntryValue value) {
        // The stored value is converted with the entry's target label before the link names are
        // read.
        List<ElementLinkProxy> links =
                (List<ElementLinkProxy>) DatasheetValueProxy.transformForClient(value.getEvaluatedValue(), entry.getTargetLabel());
        List<String> names = new ArrayList<>();
        for (ElementLinkProxy link : links){
            names.add(link.getName());
        }
        // Names are naturally sorted and joined with ';', so the order of the links does not
        // change the sort value. For example, links b and a give "a;b".
        names.sort(naturalSortComparator);
        return String.join(";", names);
    }
}
