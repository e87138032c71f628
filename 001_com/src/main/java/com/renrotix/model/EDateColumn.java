/*
 * Maps date columns to database column names and looks constants up by those names.
 */
package com.renrotix.model;

public enum EDateColumn {
	DATE_CREATED("dateCreated"), OPENED("opened"), LAST_UPDATED("lastUpdated"), CLOSED("closed"), VALID_UNTIL("validUntil");
	
	private String dbColumnName;
	
	private EDateColumn(String _dbColumnName) {
		this.dbColumnName = _dbColumnName;
	}
	
	public String getDbColumnName() {
		return this.dbColumnName;
	}

	/**
	 * Because toString returns the column name, findByName(c.toString()) gives back c, while
	 * valueOf of that string fails.
	 */
	@Override
	public String toString() {
		return this.dbColumnName;
	}
	
	public static EDateColumn findByName(String name) {
		for (EDateColumn column : values()) {
			if (column.dbColumnName.equals(name)) {
				return column;
			}
		}
		
		throw new IllegalArgumentException("No enum constant " + EDateColumn.class + "." + name);
	}
}
