package com.renrotix.util;

import com.renrotix.datasheet.proxy.TableViewColumnDefinitionProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TableViewColumnDefinitionProxyUtils extends ScopeEntityProxyUtils {

	/**
	 * Non-entry columns are kept too, so there is one element per input column, in iteration
	 * order.
	 */
	public static List<Long> getEntryIds(Collection<TableViewColumnDefinitionProxy> columns) {
		List<Long> result = new ArrayList<Long>(columns.size());
		for (TableViewColumnDefinitionProxy col : columns) {
			result.add(col.getEntryId());
		}
		return result;
	}

	/**
	 * A null collection or no match gives null. Null elements are skipped, and only entry columns
	 * can match.
	 */
	public static TableViewColumnDefinitionProxy findByEntryId(Collection<TableViewColumnDefinitionProxy> columns, Long id) {
		if (columns == null) {
			return null;
		}
		for (TableViewColumnDefinitionProxy col : columns) {
			if (col != null && col.isEntryColumn() && col.getEntryId() == id) {
				return col;
			}
		}
		return null;
	}

	/**
	 * Returns whether the given column is included into the list of columns. Server ids are taken into consideration if given. If no server id is given the decision is only made based on the type and entry() fields.
	 */
	public static boolean contains(List<TableViewColumnDefinitionProxy> columns, TableViewColumnDefinitionProxy column) {
		// A positive server id decides on its own. A null or non-positive one falls back to the
		// column type, where any non-entry column of that type already counts as contained.
		if (column.getServerId() != null && column.getServerId() > 0) {
			for (TableViewColumnDefinitionProxy c : columns) {
				if (column.getServerId().equals(c.getServerId())) {
					return true;
				}
			}
		} else {
			for (TableViewColumnDefinitionProxy c : columns) {
				if (c.getColumnType().equals(column.getColumnType())) {
					if (!c.isEntryColumn() || c.getEntryId() == column.getEntryId()) {
						return true;
					}
				}
			}

		}
		return false;
	}

}
