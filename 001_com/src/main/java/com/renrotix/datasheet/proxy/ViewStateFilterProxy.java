package com.renrotix.datasheet.proxy;

/**
 * Compares the element state with a fixed state, given as its EState name. The value is kept as the given string; there is no value type.
 */
public class ViewStateFilterProxy extends ViewComparableFilterProxy {
	private String value;

	public ViewStateFilterProxy(String comparator, String value) {
		super(comparator, null);
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
