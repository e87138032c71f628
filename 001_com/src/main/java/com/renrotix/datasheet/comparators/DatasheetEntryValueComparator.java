package com.renrotix.datasheet.comparators;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.Comparator;

/**
 * Comparator for a single entry value
 */
public class DatasheetEntryValueComparator implements Comparator<DatasheetEntryValue> {

    /**
     * Internal natural sort comparator for string values.
     */
    private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();

    /**
     * Reader for the value that is compared
     */
    private final ComparatorEvaluatedValueReader valueReader;

    /**
     * Value comparator, depending on the Renrotix type.
     */
    private final Comparator valueComparator;

    /**
     * Indicator if values that are not valid are sorted before the valid ones.
     */
    private final Boolean notValidFirst;

    /**
     * Create a new comparator for the entry type
     *
     * @param entry Entry to create the comparator for.
     */
    public DatasheetEntryValueComparator(DatasheetEntry entry) {
        EDatasheetType renrotixType = entry.getRenrotixType();
        this.valueComparator = getComparator(renrotixType);
        this.valueReader = getValueReader(entry);
        // Invalid values come first for dates and numbers and last for all other types.
        this.notValidFirst = renrotixType.equals(EDatasheetType.DATE) || renrotixType.equals(EDatasheetType.NUMBER);
    }

    @Override
    public int compare(DatasheetEntryValue o1, DatasheetEntryValue o2) {
        // Null values sort before any non-null value; two nulls are equal.
        if (o1 == null) {
            return (o2 == null ? 0 : -1);
        }

        if (o2 == null) {
            return 1;
        }

        if (!o1.getState().equals(EntryValueState.VALID)) {
            if (!o2.getState().equals(EntryValueState.VALID)) {
                // Two invalid values are ordered by element id only, never by content.
                return o1.getElement().getId().compareTo(o2.getElement().getId());
            } else {
                return notValidFirst ? -1 : 1;
            }
        } else if (!o2.getState().equals(EntryValueState.VALID)) {
            return notValidFirst ? 1 : -1;
        }

        // Sort keys are computed lazily and cached on the value, so a cached key must have been
        // produced by a reader for the same entry type.
        Object v1 = getSortValue(o1);
        Object v2 = getSortValue(o2);

        assert o1.getType().equals(o2.getType());
        // Raw comparator: keys must have the type the comparator for this entry type expects, or
        // the comparison throws ClassCastException.
        int diff = valueComparator.compare(v1, v2);

        if (diff == 0) {
            // To ensure stable sorts, fall back on the comparison of element ids
            return o1.getElement().getId().compareTo(o2.getElement().getId());
        } else {
            return diff;
        }
    }

    /**
     * Gets the Comparator for the value type
     *
     * @param renrotixType Renrotix data type
     * @return value comparator
     */
    private Comparator getComparator(EDatasheetType renrotixType) {
        if (renrotixType.equals(EDatasheetType.TRAFFIC_LIGHT)) {
            return new TrafficLightComparator();
        } else if (renrotixType.equals(EDatasheetType.DATE)) {
            return new DateComparator();
        } else if (renrotixType.equals(EDatasheetType.NUMBER)) {
            return new AmountValueComparator();
        } else if (renrotixType.equals(EDatasheetType.BOOLEAN) || renrotixType.equals(EDatasheetType.CONDITION)) {
            // Booleans and conditions order false before true.
            return (Comparator<Boolean>) Boolean::compareTo;
        } else {
            // All other types, including the joined link and choice strings, are compared as
            // strings in natural order.
            return naturalSortComparator;
        }
    }

    /**
     * Returns a Reader for the entry, which have the ability
     * to find out an entry value to compare it later.
     *
     * @param entry datasheet entry
     * @return entry value reader
     */
    private ComparatorEvaluatedValueReader getValueReader(DatasheetEntry entry) {
        EDatasheetType renrotixType = entry.getRenrotixType();
        // Element-link list types are checked before file links, so a type matching both is read
        // as element links.
        if (EDatasheetType.ELEMENT_LINK_LIST_TYPES.contains(renrotixType)) {
            return new ComparatorElementLinksReader(entry);
        } else if (renrotixType.withFileLinks()) {
            return new ComparatorFileLinksReader(entry);
        } else if (renrotixType.equals(EDatasheetType.MULTIPLE_CHOICE)) {
            return new ComparatorMultipleChoiceReader();
        } else {
            return new ComparatorEvaluatedValueReader();
        }
    }

    /**
     * Generates the sort value which is stored in the entry value object
     *
     * @param entryValue Value of the current entry
     * @return evaluated value
     */
    private Object getSortValue(DatasheetEntryValue entryValue) {
        // A null key counts as not cached, so it is recomputed on every comparison.
        if (entryValue.getSortValue() == null) {
            entryValue.setSortValue(valueReader.getEvaluatedValue(entryValue));
        }
        return entryValue.getSortValue();
    }
}
