/*
 * Copies a table view definition into plain fields for the client; the constructor reads id, name,
 * target label type and sort settings, and turns each given column into a column proxy.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy for transferring a table view definition with its columns to the client.
 */
public class TableViewDefinitionProxy {

	private Long serverId;
	private String name;
	private String targetLabelType;
	private Long sortColumnId;
	private boolean sortDescending;
	/**
	 * Starts empty so the constructor can append to it; getColumns returns this list itself, not a
	 * copy.
	 */
	private List<TableViewColumnDefinitionProxy> columns = new ArrayList<TableViewColumnDefinitionProxy>();

	public TableViewDefinitionProxy() {
		super();
	}

	/**
	 * The columns are taken in the given order.
	 */
	public TableViewDefinitionProxy(TableViewDefinition definition, List<TableViewColumnDefinition> columns) {
		this.serverId = definition.getId();
		this.name = definition.getName();
		this.targetLabelType = definition.getTargetLabelType();
		// Only the sort column's id is kept; a definition without a sort column gives null.
		this.sortColumnId = definition.getSortColumn() != null ? definition.getSortColumn().getId() : null;
		this.sortDescending = definition.getSortDescending();
		// The columns come from the argument, not from the definition.
		for (TableViewColumnDefinition column : columns) {
			this.columns.add(TableViewColumnDefinitionProxy.createFromDefinition(column));
		}
	}

	public Long getServerId() {
		return serverId;
	}

	public String getName() {
		return name;
	}

	public String getTargetLabelType() {
		return targetLabelType;
	}

	public Long getSortColumnId() {
		return sortColumnId;
	}

	public boolean getSortDescending() {
		return sortDescending;
	}

	public List<TableViewColumnDefinitionProxy> getColumns() {
		return columns;
	}
}
