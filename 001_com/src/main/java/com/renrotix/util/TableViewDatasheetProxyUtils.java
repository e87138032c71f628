/*
 * Static helpers over collections of table-view datasheet proxies: they list each proxy's target
 * id or name, find one proxy by target server id or name, and gather values for an entry. A null
 * or empty collection yields an empty list or null instead of an exception.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.DatasheetValueProxy;
import com.renrotix.datasheet.proxy.TableViewDatasheetProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableViewDatasheetProxyUtils extends ScopeEntityProxyUtils {
	
	public static List<Long> getTargetIds(Collection<TableViewDatasheetProxy> datasheets) {
		if (datasheets == null || datasheets.isEmpty()) {
			return new ArrayList<Long>();
		}
		List<Long> ids = new ArrayList<Long>(datasheets.size());
		for (TableViewDatasheetProxy datasheet : datasheets) {
			ids.add(datasheet.getTarget().getId());
		}
		return ids;
	}
	
	public static List<String> getTargetNames(Collection<TableViewDatasheetProxy> datasheets) {
		if (datasheets == null || datasheets.isEmpty()) {
			return new ArrayList<String>();
		}
		List<String> names = new ArrayList<String>(datasheets.size());
		for (TableViewDatasheetProxy datasheet : datasheets) {
			names.add(datasheet.getTarget().getName());
		}
		return names;
	}

	public static TableViewDatasheetProxy findByTargetId(Collection<TableViewDatasheetProxy> datasheets, Long id) {
		if (datasheets == null || datasheets.isEmpty()) {
			return null;
		}
		for (TableViewDatasheetProxy s : datasheets) {
			// Matches on the target's server id, while getTargetIds collects getId; the first
			// match in iteration order is returned.
			if (s.getTarget().getServerId().equals(id)) {
				return s;
			}
		}
		return null;
	}
	
	public static TableViewDatasheetProxy findByTargetName(Collection<TableViewDatasheetProxy> datasheets, String name) {
		if (datasheets == null || datasheets.isEmpty()) {
			return null;
		}
		for (TableViewDatasheetProxy s : datasheets) {
			if (s.getTarget().getName().equals(name)) {
				return s;
			}
		}
		return null;
	}

	public static List<DatasheetValueProxy> findValidValuesByEntryId(Collection<TableViewDatasheetProxy> datasheets, Long id) {
		List<DatasheetValueProxy> retVal = new ArrayList<>();
		if (datasheets != null) {
			for (TableViewDatasheetProxy s : datasheets) {
				// Each datasheet contributes at most the one value
				// DatasheetValueProxyUtils.findValidByEntryId returns for the entry; datasheets
				// without one are skipped, so the result can be shorter than the input.
				DatasheetValueProxy value = DatasheetValueProxyUtils.findValidByEntryId(s.getValues(), id);
				if (value != null) {
					retVal.add(value);
				}
			}
		}
		return retVal;
	}

}
