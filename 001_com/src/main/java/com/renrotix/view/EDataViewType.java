package com.renrotix.view;

/**
 * All possible view types for data views
 */
public enum EDataViewType {
	/**
	 * Declaration order fixes values() and ordinal(); reordering changes both.
	 */
	TABLEVIEW,
	KANBAN, 
	TASKVIEW,
	CALENDAR
}
