/*
 * Maps email columns to lowercase names and converts between constants and those names in both
 * directions.
 */
package com.renrotix.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum EEmailColumn {
	SENDER("sender"), RECEIVER("receiver"), CC("cc"), DATE("date"), SUBJECT("subject"), FILESIZE("filesize"),
	PRIORITY("priority");
	
	/**
	 * Fixed-size list of every constant in declaration order.
	 */
	public static final List<EEmailColumn> ALL = Arrays.asList(values());

	private String name;
	
	private EEmailColumn(String _name) {
		this.name = _name;
	}

	public String getName() {
		return this.name;
	}
	
	/**
	 * Matching is case-sensitive: "subject" gives SUBJECT, while "SUBJECT" or null throws.
	 */
	public static EEmailColumn findByName(String name) {
		for (EEmailColumn column : values()) {
			if (column.name.equals(name)) {
				return column;
			}
		}
		
		throw new IllegalArgumentException("No enum constant " + EEmailColumn.class + "." + name);
	}
	
	/**
	 * Keeps input order and duplicates.
	 */
	public static List<String> getNames(List<EEmailColumn> columns) {
		List<String> names = new ArrayList<>();
		
		for (EEmailColumn column : columns) {
			names.add(column.name);
		}
		
		return names;
	}
}
