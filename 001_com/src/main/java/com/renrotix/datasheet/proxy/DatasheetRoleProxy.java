package com.renrotix.datasheet.proxy;

import com.renrotix.model.proxy.INamedEntityProxy;

/**
 * Client-side representation of a DatasheetRole. A server id of null or below 1 marks a role that
 * is not persisted yet.
 */
public class DatasheetRoleProxy implements INamedEntityProxy {

	private Long serverId;
	private String name;
	private int idx;
	private Long layoutId;
	private Long connectionTypeId;
	private boolean onLoginNodes;

	public DatasheetRoleProxy() {
		super();
	}

	public DatasheetRoleProxy(Long serverId, String name, int idx, Long layoutId, Long connectionTypeId, boolean onLoginNodes) {
		this.serverId = serverId;
		this.name = name;
		this.idx = idx;
		this.layoutId = layoutId;
		this.connectionTypeId = connectionTypeId;
		this.onLoginNodes = onLoginNodes;
	}

	@Override
	public Long getServerId() {
		return serverId;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getIdx() {
		return idx;
	}

	public Long getLayoutId() {
		return layoutId;
	}

	/**
	 * Null when the role is not bound to a connection type.
	 */
	public Long getConnectionTypeId() {
		return connectionTypeId;
	}

	public boolean getOnLoginNodes() {
		return onLoginNodes;
	}
}
