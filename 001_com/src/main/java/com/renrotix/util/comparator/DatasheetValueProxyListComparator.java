/*
 * Orders lists of datasheet value proxies by the server id of the first element's definition. Null
 * or empty lists go after all others, and two such lists compare equal.
 */
package com.renrotix.util.comparator;

import com.renrotix.datasheet.proxy.DatasheetValueProxy;

import java.util.Comparator;
import java.util.List;

public class DatasheetValueProxyListComparator implements Comparator<List<DatasheetValueProxy>> {

	public DatasheetValueProxyListComparator() {}

	@Override
	public int compare(List<DatasheetValueProxy> listA, List<DatasheetValueProxy> listB) {
		
		boolean emptyA = (listA == null) || listA.isEmpty();
		boolean emptyB = (listB == null) || listB.isEmpty();
		
		if (emptyA) {
			return (emptyB) ? 0 : 1;
		}

		if (emptyB) {
			return -1;
		}

		return listA.get(0).getDefinition().getServerId().compareTo(listB.get(0).getDefinition().getServerId());
	}
}
