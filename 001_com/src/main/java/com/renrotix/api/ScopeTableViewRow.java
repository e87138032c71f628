/*
 * Pairs an element id with the list of values for its table row; the list passed in is stored as
 * is, without a copy.
 */
package com.renrotix.api;

import java.util.List;

public final class ScopeTableViewRow {
	private final Long elementId;
	
	private final List<?> values;
	
	public ScopeTableViewRow(Long elementId, List<?> values) {
		this.elementId = elementId;
		this.values = values;
	}

	public Long getElementId() {
		return elementId;
	}

	public List<?> getValues() {
		return values;
	}
}
