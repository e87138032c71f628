/*
 * Bundles the datasheets and role sets offered when a new element is created; both lists start
 * empty and mutable, so callers can add to them through the getters, while the setters replace
 * them.
 */
package com.renrotix.datasheet.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Template used to create a new element.
 *
 */
public class NewElementTemplateProxy {

	private List<CurrentDatasheetProxy> datasheets;
	private List<DatasheetRoleSetProxy> roleSets;
	
	public NewElementTemplateProxy() {
		super();
		datasheets=new ArrayList<CurrentDatasheetProxy>();
		roleSets=new ArrayList<DatasheetRoleSetProxy>();
	}

	public List<CurrentDatasheetProxy> getDatasheets() {
		return datasheets;
	}

	public void setDatasheets(List<CurrentDatasheetProxy> datasheets) {
		this.datasheets = datasheets;
	}

	public List<DatasheetRoleSetProxy> getRoleSets() {
		return roleSets;
	}

	public void setRoleSets(List<DatasheetRoleSetProxy> roleSets) {
		this.roleSets = roleSets;
	}
	
}
