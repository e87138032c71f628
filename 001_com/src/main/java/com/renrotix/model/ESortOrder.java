/*
 * Lists sort directions; ASC_DESC omits NONE, ALL repeats values() order.
 */
package com.renrotix.model;

import java.util.List;

public enum ESortOrder {
	ASC, DESC, NONE;
	
	public static final List<ESortOrder> ALL = List.of(ASC, DESC, NONE);
	public static final List<ESortOrder> ASC_DESC = List.of(ASC, DESC);
}
