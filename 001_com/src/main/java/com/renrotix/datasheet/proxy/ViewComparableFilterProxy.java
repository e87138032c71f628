/*
 * Stores the comparator and value type of a comparison filter as plain strings. Neither is
 * checked, so null is accepted, as the entry subclass's no-argument constructor passes.
 */
package com.renrotix.datasheet.proxy;

public class ViewComparableFilterProxy extends ViewFilterProxy {
	private String comparator;
	private String valueType;

	public ViewComparableFilterProxy(String comparator, String valueType) {
		this.comparator = comparator;
		this.valueType = valueType;
	}

	public String getComparator() {
		return this.comparator;
	}

	public void setComparator(String comparator) {
		this.comparator = comparator;
	}

	public String getValueType() {
		return this.valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
}
