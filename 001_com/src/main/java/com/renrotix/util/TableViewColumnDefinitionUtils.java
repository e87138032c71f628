package com.renrotix.util;

import com.renrotix.datasheet.proxy.TableViewColumnDefinitionProxy;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The find methods return the first match in iteration order, or null when nothing matches.
 */
public class TableViewColumnDefinitionUtils extends ScopeEntityUtils {

	public static List<String> getLabels(Collection<TableViewColumnDefinition> columns, Locale locale) {
		List<String> labels = new ArrayList<String>(columns.size());
		for (TableViewColumnDefinition col : columns) {
			labels.add(col.getLabel(locale));
		}
		return labels;
	}

	/**
	 * Non-entry columns are skipped, so the result can be shorter than the input and its positions
	 * do not line up with the columns.
	 */
	public static List<Long> getEntryIds(Collection<TableViewColumnDefinition> columns) {
		List<Long> retVal = new ArrayList<Long>();
		for (TableViewColumnDefinition column : columns) {
			if (column.isEntryColumn()) {
				retVal.add(column.getEntry().getId());
			}
		}
		return retVal;
	}

	/**
	 * One id per column, so a table view id repeats once for each of its columns.
	 */
	public static List<Long> getTableViewIds(Collection<TableViewColumnDefinition> columns) {
		List<Long> retVal = new ArrayList<Long>();
		for (TableViewColumnDefinition column : columns) {
			retVal.add(column.getTableView().getId());
		}
		return retVal;
	}

	public static List<String> getEntryTitles(Collection<TableViewColumnDefinition> columns) {
		List<String> retVal = new ArrayList<String>();
		for (TableViewColumnDefinition column : columns) {
			if (column.isEntryColumn()) {
				retVal.add(column.getEntry().getTitle());
			}
		}
		return retVal;
	}

	public static List<DatasheetEntry> findAllEntries(Collection<TableViewColumnDefinition> columns) {
		List<DatasheetEntry> retList = new ArrayList<>();
		for (TableViewColumnDefinition tableViewColumnDefinition : columns) {
			if (tableViewColumnDefinition.isEntryColumn()) {
				retList.add(tableViewColumnDefinition.getEntry());
			}
		}
		return retList;
	}

	public static List<TableViewColumnDefinition> findAllByTableViewId(Collection<TableViewColumnDefinition> columns, Long tableViewId) {
		List<TableViewColumnDefinition> retList = new ArrayList<>();
		for (TableViewColumnDefinition tableViewColumnDefinition : columns) {
			// A null tableViewId never matches, because equals(null) is false.
			if (tableViewColumnDefinition.getTableView().getId().equals(tableViewId)) {
				retList.add(tableViewColumnDefinition);
			}
		}
		return retList;
	}

	public static TableViewColumnDefinition findByEntryId(Collection<TableViewColumnDefinition> columns, Long id) {
		for (TableViewColumnDefinition column : columns) {
			// equals is called on the argument, so a null id throws NullPointerException once an
			// entry column is reached.
			if (column.isEntryColumn() && id.equals(column.getEntry().getId())) {
				return column;
			}
		}
		return null;
	}

	public static TableViewColumnDefinition findByEntryTitle(Collection<TableViewColumnDefinition> columns, String title) {
		for (TableViewColumnDefinition column : columns) {
			// A null title throws NullPointerException once an entry column is reached.
			if (column.isEntryColumn() && title.equals(column.getEntry().getTitle())) {
				return column;
			}
		}
		return null;
	}

	public static TableViewColumnDefinition findNameColumn(Collection<TableViewColumnDefinition> columns) {
		for (TableViewColumnDefinition column : columns) {
			if (column.isNameColumn()) {
				return column;
			}
		}
		return null;
	}

	public static TableViewColumnDefinition findStateColumn(Collection<TableViewColumnDefinition> columns) {
		for (TableViewColumnDefinition column : columns) {
			if (column.isStateColumn()) {
				return column;
			}
		}
		return null;
	}

	public static TableViewColumnDefinition findLayoutColumn(Collection<TableViewColumnDefinition> columns) {
		for (TableViewColumnDefinition column : columns) {
			if (column.isLayoutColumn()) {
				return column;
			}
		}
		return null;
	}

	public static TableViewColumnDefinition findLastAuthorColumn(Collection<TableViewColumnDefinition> columns) {
		for (TableViewColumnDefinition column : columns) {
			if (column.isLastAuthorColumn()) {
				return column;
			}
		}
		return null;
	}
	
	public static TableViewColumnDefinition findLastChangedColumn(Collection<TableViewColumnDefinition> columns) {
		for (TableViewColumnDefinition column : columns) {
			if (column.isLastChangedColumn()) {
				return column;
			}
		}
		return null;
	}

	/**
	 * Find the column in the ColumnDefinitionList which would correspond to the
	 * given column. The TableViewColumnDefinition objects are considered corresponding
	 * if they have the same entry() (if there is one) or the same ColumnType.
	 * <p>
	 * This method allows handling columns before they are stored in
	 * the server and received new ServerIds.
	 */
	public static TableViewColumnDefinition findCorrespondingColumn(Collection<TableViewColumnDefinition> columns, TableViewColumnDefinition pattern) {
		if (pattern == null) {
			return null;
		}
		// Entry columns correspond by entry id and all other columns by type, so an unsaved copy
		// without a server id still finds its stored counterpart.
		if (pattern.isEntryColumn()) {
			return findByEntryId(columns, pattern.getEntry().getId());
		} else {
			return findSpecialColumn(columns, pattern.getColumnType());
		}
	}

	/**
	 * Find the column in the ColumnDefinitionList which would correspond to the
	 * given column. The TableViewColumnDefinition objects are considered corresponding
	 * if they have the same entry() (if there is one) or the same ColumnType.
	 * <p>
	 * This method allows handling columns before they are stored in
	 * the server and received new ServerIds.
	 */
	public static TableViewColumnDefinition findCorrespondingColumnByProxy(Collection<TableViewColumnDefinition> columns, TableViewColumnDefinitionProxy columnProxy) {
		if (columnProxy == null) {
			return null;
		}
		if (columnProxy.isEntryColumn()) {
			return findByEntryId(columns, columnProxy.getEntryId());
		} else {
			// The proxy carries the type in another form, so getTypeFor converts it first. A type
			// that findSpecialColumn does not handle gives null.
			return findSpecialColumn(columns, ETableViewColumnType.getTypeFor(columnProxy.getColumnType()));
		}
	}
	
	/**
	 * Only NAME, STATE, LAYOUT, LASTAUTHOR and LASTCHANGED are handled. Any other type, including
	 * null, gives null, and for duplicates the first hit wins.
	 */
	private static TableViewColumnDefinition findSpecialColumn(Collection<TableViewColumnDefinition> columns, ETableViewColumnType columnType) {
		if (columnType == ETableViewColumnType.NAME) {
			return findNameColumn(columns);
		} else if (columnType == ETableViewColumnType.STATE) {
			return findStateColumn(columns);
		} else if (columnType == ETableViewColumnType.LAYOUT) {
			return findLayoutColumn(columns);
		} else if (columnType == ETableViewColumnType.LASTAUTHOR) {
			return findLastAuthorColumn(columns);
		} else if (columnType == ETableViewColumnType.LASTCHANGED) {
			return findLastChangedColumn(columns);
		}
		return null;
	}

	/**
	 * Filter out entry columns whose entry id is not contained
	 * in the parameter validEntryIds. Non-entry columns are always kept.
	 * @param validEntryIds The ids of the valid entries
	 */
	public static List<TableViewColumnDefinition> filterByEntryIds(Collection<TableViewColumnDefinition> columns, List<Long> validEntryIds) {
		List<TableViewColumnDefinition> filtered = new ArrayList<TableViewColumnDefinition>();
		for (TableViewColumnDefinition entry : columns) {
			// validEntryIds.contains scans the list once per entry column, so 50 columns against
			// 200 ids can take up to 10,000 comparisons.
			if (entry.isEntryColumn() && validEntryIds.contains(entry.getEntry().getId()) == false) {
				continue;
			}
				filtered.add(entry);
		}
		return filtered;
	}
	
	/**
	 * Keeps every non-entry column, plus the entry columns whose renrotix type is in
	 * EDatasheetType.SORTABLE. Input order is kept.
	 */
	public static List<TableViewColumnDefinition> findAllSortable(Collection<TableViewColumnDefinition> columns) {
		List<TableViewColumnDefinition> nonSortable = new ArrayList<>();
		for (TableViewColumnDefinition entry : columns) {
			if (entry.isEntryColumn() && EDatasheetType.SORTABLE.contains(entry.getEntry().getRenrotixType()) == false) {
				continue;
			}
			nonSortable.add(entry);
		}
		return nonSortable;
	}

}
