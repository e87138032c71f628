/*
 * Orders datasheet entry values the way their table view column shows them. The constructor uses
 * the entry's type to choose both a comparator for the values and a reader that turns each value
 * into its displayed form. compare puts null values first and keeps values whose state is not
 * VALID apart from valid ones. It then compares the read values and breaks ties by element id.
 * Each read value is cached on the value itself, so later comparisons of the same value skip the
 * reader.
 */
package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Comparator based on value in corresponding table view column
 */
public class TableViewDatasheetEntryValueComparator implements Comparator<DatasheetEntryValue> {

    private NaturalSortComparator naturalSortComparator = new NaturalSortComparator();
    private TableViewEvaluatedValueReader valueReader;
    private Comparator valueComparator;
    /**
     * True only for DATE and NUMBER entries: values that are not VALID then sort before valid
     * ones; for every other type they sort after them.
     */
    private Boolean notValidFirst;

    public TableViewDatasheetEntryValueComparator(DatasheetEntry datasheetEntry) {
        EDatasheetType type = datasheetEntry.getRenrotixType();
        this.valueComparator = getComparator(type);
        this.valueReader = getValueReader(datasheetEntry);
        this.notValidFirst = type.equals(EDatasheetType.DATE) || type.equals(EDatasheetType.NUMBER);
    }

    @Override
    public int compare(DatasheetEntryValue o1, DatasheetEntryValue o2) {

        if (o1 == null) {
            return o2 == null ? 0 : -1;
        } else if (o2 == null) {
            return 1;
        }

        if (!o1.getState().equals(EntryValueState.VALID)) {
            if (!o2.getState().equals(EntryValueState.VALID)) {
                // Two values that are not VALID are ordered by element id alone, so their content
                // is never read.
                return o1.getElement().getId().compareTo(o2.getElement().getId());
            }
            return notValidFirst ? -1 : 1;
        } else if (!o2.getState().equals(EntryValueState.VALID)) {
            return notValidFirst ? 1 : -1;
        }

        Object value1 = getSortValue(o1);
        Object value2 = getSortValue(o2);

        assert o1.getType().equals(o2.getType());

        int compareResult = valueComparator.compare(value1, value2);

        // Equal sort values fall back to element id, e.g. two rows both showing amount 5 keep a
        // fixed order by id.
        if (compareResult == 0) {
            return o1.getElement().getId().compareTo(o2.getElement().getId());
        }
        return compareResult;
    }

    @SuppressWarnings("unchecked")
    private Comparator getComparator(EDatasheetType type) {
        if (type.equals(EDatasheetType.TRAFFIC_LIGHT)) {
            return new TrafficLightComparator();
        } else if(type.equals(EDatasheetType.DATE)) {
            return new DateComparator();
        } else if(type.equals(EDatasheetType.NUMBER)) {
            return new AmountValueComparator();
        } else if(type.equals(EDatasheetType.BOOLEAN) || type.equals(EDatasheetType.CONDITION)) {
            // BOOLEAN and CONDITION values are compared as Booleans, so false sorts before true.
            return (Comparator<Boolean>) Boolean::compareTo;
        }
        // Any other type, such as plain text, is compared by natural sort on the read value.
        return naturalSortComparator;
    }

    private TableViewEvaluatedValueReader getValueReader(DatasheetEntry datasheetEntry) {
        EDatasheetType type = datasheetEntry.getRenrotixType();
        // Element link list types are tested first, so such a type uses the element links reader
        // even if it also has file links.
        if (EDatasheetType.ELEMENT_LINK_LIST_TYPES.contains(type)) {
            return new TableViewElementLinksReader(datasheetEntry);
        } if (type.withFileLinks()) {
            return new TableViewFileLinksReader(datasheetEntry);
        } else if(type.equals(EDatasheetType.MULTIPLE_CHOICE)) {
            return new TableViewMultipleChoiceReader();
        } else {
            return new TableViewEvaluatedValueReader();
        }
    }

    private Object getSortValue(DatasheetEntryValue value) {
        // A null sort value means the value has not been read yet. The result is stored on the
        // value and reused by later comparisons.
        if(value.getSortValue() == null) {
            value.setSortValue(valueReader.getEvaluatedValue(value));
        }
        return value.getSortValue();
    }

}
