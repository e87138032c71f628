/*
 * Holds the scope form of a table view: the view's id, the column descriptions and one row per
 * element. Both lists start empty and can be replaced wholesale through their setters.
 */
package com.renrotix.api;

import java.util.ArrayList;
import java.util.List;

public final class ScopeTableViewData {

	private Long tableViewId;
	
	private List<ScopeTableViewColumn> columns = new ArrayList<ScopeTableViewColumn>();
	
	//Set of all elements to be included in the table
	private List<ScopeTableViewRow> rows = new ArrayList<ScopeTableViewRow>();
	
	/**
	 * Only the id is fixed at construction; columns and rows are filled in afterwards.
	 */
	public ScopeTableViewData(Long tableViewId) {
		this.tableViewId = tableViewId;
	}
	

	public Long getTableViewId() {
		return tableViewId;
	}

	public List<ScopeTableViewColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<ScopeTableViewColumn> columns) {
		this.columns = columns;
	}

	public List<ScopeTableViewRow> getRows() {
		return rows;
	}

	public void setRows(List<ScopeTableViewRow> rows) {
		this.rows = rows;
	}
}
