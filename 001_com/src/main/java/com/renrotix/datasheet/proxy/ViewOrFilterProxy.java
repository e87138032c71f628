/*
 * Groups child filter proxies under the list-filter base. The no-argument constructor starts it
 * with a new, empty ArrayList.
 */
package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

public class ViewOrFilterProxy extends ViewListFilterProxy {

	public ViewOrFilterProxy() {
		super(new ArrayList<ViewFilterProxy>());
	}

	public ViewOrFilterProxy(List<ViewFilterProxy> list) {
		super(list);
	}
}
