package com.renrotix.view.filters;

import com.renrotix.formula.EComparator;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.Locator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the filters that compare the value of one datasheet entry, optionally one position
 * (index) of a list value, in a given value type.
 */
public abstract class ViewEntryFilter implements IViewFilter {

    private final DatasheetEntry entry;
    private final int index;
    private final EComparator comparator;
    private final EDatasheetType valueType;
    private final NameCache nameCache;
    private final boolean visible;

    protected ViewEntryFilter(final DatasheetEntry entry, final int index, final EComparator comparator,
                              final EDatasheetType valueType, final NameCache nameCache, final boolean visible) {
        this.entry = entry;
        this.index = index;
        this.comparator = comparator;
        this.valueType = valueType;
        this.nameCache = nameCache;
        this.visible = visible;
    }

    public DatasheetEntry getEntry() {
        return entry;
    }

    /**
     * A negative index means the whole value is compared.
     */
    public int getIndex() {
        return index;
    }

    public EComparator getComparator() {
        return comparator;
    }

    public EDatasheetType getValueType() {
        return valueType;
    }

    public NameCache getNameCache() {
        return nameCache;
    }

    @Override
    public boolean getVisible() {
        return visible;
    }

    @Override
    public List<DatasheetEntry> getEntries() {
        return new ArrayList<>(List.of(entry));
    }

    /**
     * The evaluated value of this filter's entry in the form it is compared: with an index, the list
     * item at that position. Empty values (null, "", an empty list, an index past the end) give null.
     */
    public Object getEvaluatedValueFor(final Object evaluatedValue) {
        Object value = evaluatedValue;
        if (index >= 0 && value instanceof List) {
            final List<?> list = (List<?>) value;
            value = index < list.size() ? list.get(index) : null;
        }
        return toComparable(value, entry);
    }

    /**
     * Empty values become null. Compared as text, element links become the names of the linked
     * elements as labelled by the entry.
     */
    protected Object toComparable(final Object value, final DatasheetEntry valueEntry) {
        if (value == null || "".equals(value) || (value instanceof Collection && ((Collection<?>) value).isEmpty())) {
            return null;
        }
        if (valueType == EDatasheetType.STRING) {
            if (value instanceof Locator) {
                return nameOf((Locator) value, valueEntry);
            }
            if (value instanceof List && ((List<?>) value).get(0) instanceof Locator) {
                final List<String> names = new ArrayList<>();
                for (final Object locator : (List<?>) value) {
                    names.add(nameOf((Locator) locator, valueEntry));
                }
                return names;
            }
        }
        return value;
    }

    private String nameOf(final Locator locator, final DatasheetEntry valueEntry) {
        return valueEntry.getTargetLabel().getElementName(locator, nameCache);
    }
}
