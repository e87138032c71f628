package com.renrotix.model.datasheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsaved copy of a DatasheetRoleSet whose roles are unsaved copies of the original roles.
 *
 */
public class DatasheetRoleSetMock extends DatasheetRoleSet {

	/**
	 * Holds the copies; getRoles returns this list instead of the inherited one.
	 */
	private List<DatasheetRole> roles;

	public DatasheetRoleSetMock(DatasheetRoleSet roleSet) {
		setName(roleSet.getName());
		setDatasheet(roleSet.getDatasheet());
		roles = new ArrayList<>();
		for (DatasheetRole role : roleSet.getRoles()) {
			DatasheetRole newRole = new DatasheetRole();
			newRole.setId(-1L);
			newRole.setName(role.getName());
			// Each copy gets id -1 and belongs to this mock rather than to the original set; its
			// index is kept.
			newRole.setRoleSet(this);
			newRole.setLayout(role.getLayout());
			newRole.setConnectionType(role.getConnectionType());
			newRole.setOnLoginNodes(role.getOnLoginNodes());
			newRole.setIdx(role.getIdx());
			roles.add(newRole);
		}
	}

	/**
	 * Always -1, marking the role set as not persisted.
	 */
	@Override
	public Long getId() {
		return -1L; 
	}

	@Override
	public List<DatasheetRole> getRoles() {
		return roles;
	}
	
}
