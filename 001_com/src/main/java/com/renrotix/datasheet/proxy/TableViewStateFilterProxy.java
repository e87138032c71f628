package com.renrotix.datasheet.proxy;

/**
 * Compares the element state with a fixed state, given as its EState name. The value is kept as the given string; there is no value type.
 */
public class TableViewStateFilterProxy extends TableViewComparableFilterProxy {

    private String value;

    public TableViewStateFilterProxy(String comparator, String value) {
        super(comparator, null);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
