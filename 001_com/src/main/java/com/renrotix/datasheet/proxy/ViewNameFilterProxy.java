package com.renrotix.datasheet.proxy;

/**
 * Compares the element name, as labelled by the view's name schema, with a fixed text. The value is kept as the given string; there is no value type.
 */
public class ViewNameFilterProxy extends ViewComparableFilterProxy {
	private String value;

	public ViewNameFilterProxy(String comparator, String value) {
		super(comparator, null);
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
