/*
 * Orders table view column definitions by ascending index using Integer.compare, which cannot
 * overflow the way subtracting the indexes could.
 */
package com.renrotix.util.comparator;

import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.Comparator;

public class TableViewColumnDefinitionComparator implements Comparator<TableViewColumnDefinition> {

	@Override
	public int compare(TableViewColumnDefinition columnA, TableViewColumnDefinition columnB) {

		return Integer.compare(columnA.getIdx(), columnB.getIdx());
	}
}
