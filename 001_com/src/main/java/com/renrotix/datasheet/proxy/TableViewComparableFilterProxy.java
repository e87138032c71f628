/*
 * Filter proxy carrying a comparator and a value type as plain strings, set at construction and
 * replaceable through setters.
 */
package com.renrotix.datasheet.proxy;

public class TableViewComparableFilterProxy extends TableViewFilterProxy {

    private String comparator, valueType;

    /**
     * Neither argument is checked; the entry subclass's no-argument constructor passes null for
     * both.
     */
    public TableViewComparableFilterProxy(String comparator, String valueType) {
        this.comparator = comparator;
        this.valueType = valueType;
    }

    public String getComparator() {
        return comparator;
    }

    public void setComparator(String comparator) {
        this.comparator = comparator;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }
}
