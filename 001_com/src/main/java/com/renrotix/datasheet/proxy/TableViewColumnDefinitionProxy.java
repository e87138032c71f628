/*
 * Describes one table-view column for clients, keeping its type, state and aggregate function as
 * enum name strings. createFromDefinition fills the proxy from a TableViewColumnDefinition. The
 * column-type checks compare columnType with each ETableViewColumnType name, and editability
 * depends on the type and the state together.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.datasheet.tableview.ETableViewColumnState;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.proxy.IScopeEntityProxy;

/**
 * Proxy for transferring the column definition to the client.
 *
 */
public class TableViewColumnDefinitionProxy implements IScopeEntityProxy {
	
	private Long serverId;
	private long entryId;
	private long layoutId;
	private String columnType;
	/**
	 * With this default, a proxy filled only through setters has a non-null state, so isEditable
	 * does not throw, and it counts as locked until another state is set.
	 */
	private String columnState = ETableViewColumnState.LOCKED.getName(); //default
	private int width;
	private String aggregateFunction;
	
	public static TableViewColumnDefinitionProxy createFromDefinition(TableViewColumnDefinition column) {
		TableViewColumnDefinitionProxy proxy = new TableViewColumnDefinitionProxy();
		proxy.serverId = column.getId();
		// A missing entry maps to 0 and a missing layout maps to -1, so the two ids use different
		// markers for none.
		proxy.entryId = column.getEntry() != null ? column.getEntry().getId(): 0l;
		proxy.layoutId = column.getLayout() != null ? column.getLayout().getId(): -1;
		// The column type and state must be non-null on the definition; only entry, layout and
		// aggregate function are null-checked.
		proxy.columnType = column.getColumnType().getName();
		proxy.columnState = column.getColumnState().getName();
		proxy.width = column.getWidth();
		proxy.aggregateFunction = column.getAggregateFunction() != null ? 
				column.getAggregateFunction().getName(): null;
		return proxy;
	}
	
	public String getDebugName() {
		// For example, server id 3 and entry id 42 give "3:TVCD:42"; a null server id prints as
		// "null".
		return serverId+":TVCD:"+String.valueOf(entryId);
	}
	
	/**
	 * Each of these type checks calls equals on columnType, so they all throw NullPointerException
	 * if it was never set.
	 */
	public boolean isNameColumn() {
		return columnType.equals(ETableViewColumnType.NAME.getName());
	}
	
	public boolean isStateColumn() {
		return columnType.equals(ETableViewColumnType.STATE.getName());
	}
	
	public boolean isLayoutColumn() {
		return columnType.equals(ETableViewColumnType.LAYOUT.getName());
	}
	
	public boolean isLastAuthorColumn() {
		return columnType.equals(ETableViewColumnType.LASTAUTHOR.getName());
	}
	
	public boolean isLastChangedColumn() {
		return columnType.equals(ETableViewColumnType.LASTCHANGED.getName());
	}
	
	public boolean isEntryColumn() {
		return columnType.equals(ETableViewColumnType.ENTRY.getName());
	}
	
	/**
	 * True only for ENTRY columns whose state is not LOCKED; NAME, STATE and the other non-entry
	 * types are never editable, whatever their state.
	 */
	public boolean isEditable() {
		return isEntryColumn() && !columnState.equals(ETableViewColumnState.LOCKED.getName());
	}
	
	@Override
	public Long getServerId() {
		return serverId;
	}
	public void setServerId(Long serverId) {
		this.serverId = serverId;
	}
	public long getEntryId() {
		return entryId;
	}
	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}
	public long getLayoutId() {
		return layoutId;
	}
	
	public void setLayoutId(long layoutId) {
		this.layoutId = layoutId;
	}
	
	public String getColumnType() {
		return columnType;
	}
	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}
	public String getColumnState() {
		return columnState;
	}
	public void setColumnState(String columnState) {
		this.columnState = columnState;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	public String getAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

}
