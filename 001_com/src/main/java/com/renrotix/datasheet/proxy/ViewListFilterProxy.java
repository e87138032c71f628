/*
 * Holds a list of child filter proxies. setVisible is passed down to every child instead of being
 * stored, so getVisible on this object keeps returning its earlier value.
 */
package com.renrotix.datasheet.proxy;

import java.util.List;

public class ViewListFilterProxy extends ViewFilterProxy {
	private List<ViewFilterProxy> filters;

	public ViewListFilterProxy(List<ViewFilterProxy> filters) {
		this.filters = filters;
	}

	public List<ViewFilterProxy> getFilters() {
		return this.filters;
	}

	public void setFilters(List<ViewFilterProxy> filters) {
		this.filters = filters;
	}

	@Override
	public void setVisible(Boolean visible) {
		for (ViewFilterProxy viewFilter : this.filters) {
			viewFilter.setVisible(visible);
		}
	}
}
