package com.renrotix.model.datasheet;

import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.type.RenrotixConnectionType;

/**
 * A role of a role set: users connected to a node by the connection type see the node with the
 * role's layout.
 */
public class DatasheetRole {

	private Long id;
	private String name;
	private int idx;
	private DatasheetLayout layout;
	private RenrotixConnectionType connectionType;
	private boolean onLoginNodes;
	private DatasheetRoleSet roleSet;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Position within the role set.
	 */
	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public DatasheetLayout getLayout() {
		return layout;
	}

	public void setLayout(DatasheetLayout layout) {
		this.layout = layout;
	}

	public RenrotixConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(RenrotixConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	/**
	 * True if the role also applies through the users' login nodes.
	 */
	public Boolean getOnLoginNodes() {
		return onLoginNodes;
	}

	public void setOnLoginNodes(boolean onLoginNodes) {
		this.onLoginNodes = onLoginNodes;
	}

	public DatasheetRoleSet getRoleSet() {
		return roleSet;
	}

	public void setRoleSet(DatasheetRoleSet roleSet) {
		this.roleSet = roleSet;
	}

}
