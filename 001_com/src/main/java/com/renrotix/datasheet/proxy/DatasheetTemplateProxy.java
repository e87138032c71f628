package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * A datasheet template as edited in the designer: its entries and its layouts. Both lists start
 * empty and are modified in place, e.g. by DatasheetTemplateProxyUtils.
 */
public class DatasheetTemplateProxy {

	private List<DatasheetEntryProxy> entries = new ArrayList<DatasheetEntryProxy>();
	private List<DatasheetLayoutProxy> layouts = new ArrayList<DatasheetLayoutProxy>();

	public List<DatasheetEntryProxy> getEntries() {
		return entries;
	}

	public List<DatasheetLayoutProxy> getLayouts() {
		return layouts;
	}
}
