/*
 * Groups child filter proxies under the list-filter base. The no-argument constructor starts it
 * with a new, empty ArrayList.
 */
package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

public class ViewAndFilterProxy extends ViewListFilterProxy {
	public ViewAndFilterProxy() {
		super(new ArrayList<ViewFilterProxy>());
	}

	public ViewAndFilterProxy(List<ViewFilterProxy> list) {
		super(list);
	}
}
