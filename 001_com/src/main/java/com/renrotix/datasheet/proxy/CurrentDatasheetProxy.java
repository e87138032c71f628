package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The current values of one datasheet type, as shown when a new element is created from a template.
 */
public class CurrentDatasheetProxy {

	private long datasheetTypeId;
	private long layoutId;
	private List<DatasheetValueProxy> values = new ArrayList<DatasheetValueProxy>();

	public CurrentDatasheetProxy() {
		super();
	}

	public CurrentDatasheetProxy(long datasheetTypeId, long layoutId, List<DatasheetValueProxy> values) {
		this.datasheetTypeId = datasheetTypeId;
		this.layoutId = layoutId;
		this.values = values;
	}

	public long getDatasheetTypeId() {
		return datasheetTypeId;
	}

	public long getLayoutId() {
		return layoutId;
	}

	public List<DatasheetValueProxy> getValues() {
		return values;
	}
}
