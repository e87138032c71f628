/*
 * Wraps a single child filter proxy, and setVisible forwards only to that child. After the
 * no-argument constructor the child is null, so setFilter must come first or the call throws.
 */
package com.renrotix.datasheet.proxy;

public class ViewNotFilterProxy extends ViewFilterProxy {
	private ViewFilterProxy filter;

	public ViewNotFilterProxy() {
	}

	public ViewNotFilterProxy(ViewFilterProxy filter) {
		this.filter = filter;
	}

	public ViewFilterProxy getFilter() {
		return this.filter;
	}

	public void setFilter(ViewFilterProxy filter) {
		this.filter = filter;
	}

	@Override
	public void setVisible(Boolean visible) {
		this.filter.setVisible(visible);
	}
}
