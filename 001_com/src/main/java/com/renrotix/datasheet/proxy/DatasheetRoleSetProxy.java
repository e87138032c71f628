package com.renrotix.datasheet.proxy;

import com.renrotix.model.proxy.INamedEntityProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side representation of a DatasheetRoleSet with its roles. A server id of null or below 1
 * marks a set that is not persisted yet.
 */
public class DatasheetRoleSetProxy implements INamedEntityProxy {

	private Long serverId;
	private String name;
	private List<DatasheetRoleProxy> roles = new ArrayList<DatasheetRoleProxy>();

	public DatasheetRoleSetProxy() {
		super();
	}

	/**
	 * Stores the given list itself.
	 */
	public DatasheetRoleSetProxy(Long serverId, String name, List<DatasheetRoleProxy> roles) {
		this.serverId = serverId;
		this.name = name;
		this.roles = roles;
	}

	@Override
	public Long getServerId() {
		return serverId;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<DatasheetRoleProxy> getRoles() {
		return roles;
	}
}
