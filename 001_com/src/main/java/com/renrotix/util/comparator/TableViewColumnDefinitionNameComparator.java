/*
 * The locale is fixed at construction, so each locale needs its own comparator. Labels compare
 * with digit runs by value and case ignored, and null or empty labels go last.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.Comparator;
import java.util.Locale;

/**
 * Compares table view column definitions by their label in the user's locale, then by index.
 */
public class TableViewColumnDefinitionNameComparator implements Comparator<TableViewColumnDefinition> {
	
	private final NaturalSortComparator naturalSortComparator = NaturalSortComparator.getInstance();
	/**
	 * Passed to getLabel on both columns so that every comparison uses the same language.
	 */
	private final Locale userLocale;
	
	public TableViewColumnDefinitionNameComparator(Locale userLocale) {
		this.userLocale = userLocale;
	}
	
	@Override
	public int compare(TableViewColumnDefinition columnA, TableViewColumnDefinition columnB) {
		
		int result = naturalSortComparator.compare(columnA.getLabel(userLocale), columnB.getLabel(userLocale));
		
		if (result == 0) {
			return Integer.compare(columnA.getIdx(), columnB.getIdx());
		}
		return result;
	}
}
