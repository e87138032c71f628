/*
 * Maps file columns to lowercase names, converts between constants and names, and precomputes a
 * default name list.
 */
package com.renrotix.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EFileColumn {
	STATE("state"), NAME("name"), TYPE("type"), VERSION("version"), DATE("date"), TAGS("tags"), SYNC("sync");
	
	public static final List<EFileColumn> ALL = Arrays.asList(values());
	
	/**
	 * Holds ["state", "name", "type", "version", "date"]: every column except TAGS and SYNC.
	 */
	public static final List<String> INITIAL_NAMES;
	static {
		List<EFileColumn> initialColumns = Arrays.asList(STATE, NAME, TYPE, VERSION, DATE);
		INITIAL_NAMES = getNames(initialColumns);
	}
	
	private final String name;
	
	private EFileColumn(String _name) {
		this.name = _name;
	}

	public String getName() {
		return this.name;
	}
	
	/**
	 * Case-sensitive; unknown or null names throw IllegalArgumentException.
	 */
	public static EFileColumn findByName(String name) {
		for (EFileColumn column : values()) {
			if (column.name.equals(name)) {
				return column;
			}
		}
		
		throw new IllegalArgumentException("No enum constant " + EFileColumn.class + "." + name);
	}
	
	public static List<String> getNames(List<EFileColumn> columns) {
		List<String> names = new ArrayList<>();
		
		for (EFileColumn column : columns) {
			names.add(column.name);
		}
		
		return names;
	}
}
