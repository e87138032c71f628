package com.renrotix.api;

import com.renrotix.datasheet.tableview.ETableViewColumnType;

/**
 * A column of a table view handed out by the public API: its title, its kind and, for entry
 * columns, the entry (null otherwise).
 */
public class ScopeTableViewColumn {

	private final ScopeEntry entry;
	private final String name;
	private final String type;

	public ScopeTableViewColumn(String name, ETableViewColumnType type) {
		this(null, name, type);
	}

	public ScopeTableViewColumn(ScopeEntry entry, String name, ETableViewColumnType type) {
		this.entry = entry;
		this.name = name;
		this.type = type.getName();
	}

	public ScopeEntry getEntry() {
		return entry;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
