package com.renrotix.datasheet.proxy;

/**
 * Compares the name of the element's layout with a fixed layout name. The value is kept as the given string; there is no value type.
 */
public class TableViewLayoutFilterProxy extends TableViewComparableFilterProxy {

    private String value;

    public TableViewLayoutFilterProxy(String comparator, String value) {
        super(comparator, null);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
