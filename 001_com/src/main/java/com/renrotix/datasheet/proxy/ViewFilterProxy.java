/*
 * Base filter proxy with a visibility flag that starts true. createList turns each view filter
 * into its own proxy, keeping the input order.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.view.filters.IViewFilter;

import java.util.ArrayList;
import java.util.List;

public class ViewFilterProxy {
	private Boolean visible = true;

	/**
	 * Delegates to each filter's createFilterProxy. An empty list yields an empty result, and a
	 * null list throws.
	 */
	public static List<ViewFilterProxy> createList(List<IViewFilter> filters) {
		List<ViewFilterProxy> list = new ArrayList<ViewFilterProxy>();
		for (IViewFilter viewFilter : filters) {
			list.add(viewFilter.createFilterProxy());
		}
		return list;
	}

	public Boolean getVisible() {
		return this.visible;
	}
	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
