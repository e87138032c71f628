/*
 * Bundles everything sent to the client for one table view: its definition, the entry columns, the
 * multiline entry ids, one TableViewDatasheetProxy per row, an aggregated bottom line, a
 * versioning flag and the filters. create sets all of these in one step. The date stays null until
 * setDate is called.
 */
package com.renrotix.datasheet.proxy;

import java.util.Date;
import java.util.List;

/**
 * Transfer object from server to client.
 *
 */
public class TableViewDataProxy {

	private TableViewDefinitionProxy definition;
	
	private List<DatasheetEntryProxy> entries;
	
	private List<Long> multilineEntries;
	
	private Date date;
	
	private List<TableViewDatasheetProxy> sheets;
	
	private List<TableViewValueProxy> bottomLine;
	
	private Boolean versioning; 
	
	/**
	 * Raw List: create stores a List<ViewFilterProxy> here, but getFilters returns it untyped, so
	 * callers must cast its elements.
	 */
	private List filters;

	public TableViewDataProxy() {
		super();
	}		
	
	/**
	 * Checks if this table view has a bottom line of aggregated values.
	 * @return True if it has a bottom line, false otherwise
	 */
	public boolean hasBottomLine() {
		// bottomLine must be non-null; an empty list means there is no bottom line, and a proxy
		// from the no-argument constructor has a null list until one is set.
		return bottomLine.size()>0;
	}
	
	public static TableViewDataProxy create(TableViewDefinitionProxy definition,
			List<DatasheetEntryProxy> entries,
			List<Long> multilineEntries,
			List<TableViewDatasheetProxy> sheets,
			List<TableViewValueProxy> bottomLine,
			Boolean versioning,
			List<ViewFilterProxy> filters) {
		TableViewDataProxy proxy=new TableViewDataProxy();
		proxy.definition=definition;
		proxy.entries=entries;
		proxy.multilineEntries=multilineEntries;
		proxy.sheets=sheets;
		proxy.bottomLine=bottomLine;
		proxy.versioning=versioning;
		proxy.filters=filters;
		return proxy;
	}

	public TableViewDefinitionProxy getDefinition() {
		return definition;
	}

	public void setDefinition(TableViewDefinitionProxy definition) {
		this.definition = definition;
	}

	public List<DatasheetEntryProxy> getEntries() {
		return entries;
	}

	public void setEntries(List<DatasheetEntryProxy> entries) {
		this.entries = entries;
	}

	public List<Long> getMultilineEntries() {
		return multilineEntries;
	}

	public void setMultilineEntries(List<Long> multilineEntries) {
		this.multilineEntries = multilineEntries;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<TableViewDatasheetProxy> getSheets() {
		return sheets;
	}

	public void setSheets(List<TableViewDatasheetProxy> sheets) {
		this.sheets = sheets;
	}

	public List<TableViewValueProxy> getBottomLine() {
		return bottomLine;
	}

	public void setBottomLine(List<TableViewValueProxy> bottomLine) {
		this.bottomLine = bottomLine;
	}

	public Boolean getVersioning() {
		return versioning;
	}

	public void setVersioning(Boolean versioning) {
		this.versioning = versioning;
	}

	public List getFilters() {
		return filters;
	}

	public void setFilters(List filters) {
		this.filters = filters;
	}

}
