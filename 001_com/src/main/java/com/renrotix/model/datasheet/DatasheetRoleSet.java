package com.renrotix.model.datasheet;

import com.renrotix.model.IScopeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of roles of a datasheet; a node with this role set offers its roles.
 */
public class DatasheetRoleSet implements IScopeEntity {

	private Long id;
	private String name;
	private Datasheet datasheet;
	private List<DatasheetRole> roles = new ArrayList<>();

	@Override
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

	public Datasheet getDatasheet() {
		return datasheet;
	}

	public void setDatasheet(Datasheet datasheet) {
		this.datasheet = datasheet;
	}

	public List<DatasheetRole> getRoles() {
		return roles;
	}

	public void setRoles(List<DatasheetRole> roles) {
		this.roles = roles;
	}

}
