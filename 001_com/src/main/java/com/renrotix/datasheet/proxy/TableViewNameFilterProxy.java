package com.renrotix.datasheet.proxy;

/**
 * Compares the element name, as labelled by the view's name schema, with a fixed text. The value is kept as the given string; there is no value type.
 */
public class TableViewNameFilterProxy extends TableViewComparableFilterProxy {

    private String value;

    public TableViewNameFilterProxy(String comparator, String value) {
        super(comparator, null);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
