package com.renrotix.model.datasheet.tableview;

import com.renrotix.datasheet.tableview.ETableViewColumnState;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.datasheet.tableview.aggregate.ETableViewAggregateFunction;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;

import java.util.Locale;

/**
 * A column of a table view: an entry column, or one of the special columns (name, state, layout,
 * last author, last changed).
 */
public class TableViewColumnDefinition {

	private Long id;
	private TableViewDefinition tableView;
	private int idx;
	private ETableViewColumnType columnType;
	private DatasheetEntry entry;
	private DatasheetLayout layout;
	private ETableViewColumnState columnState = ETableViewColumnState.LOCKED;
	private ETableViewAggregateFunction aggregateFunction;
	private int width;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public TableViewDefinition getTableView() {
		return tableView;
	}

	public void setTableView(TableViewDefinition tableView) {
		this.tableView = tableView;
	}

	/**
	 * Position of the column in the view.
	 */
	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public ETableViewColumnType getColumnType() {
		return columnType;
	}

	public void setColumnType(ETableViewColumnType columnType) {
		this.columnType = columnType;
	}

	/**
	 * Null for special columns.
	 */
	public DatasheetEntry getEntry() {
		return entry;
	}

	public void setEntry(DatasheetEntry entry) {
		this.entry = entry;
	}

	/**
	 * Layout whose rights decide whether the column can be edited, or null.
	 */
	public DatasheetLayout getLayout() {
		return layout;
	}

	public void setLayout(DatasheetLayout layout) {
		this.layout = layout;
	}

	public ETableViewColumnState getColumnState() {
		return columnState;
	}

	public void setColumnState(ETableViewColumnState columnState) {
		this.columnState = columnState;
	}

	/**
	 * Null if the column has no aggregate in the bottom line.
	 */
	public ETableViewAggregateFunction getAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(ETableViewAggregateFunction aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * The entry title for an entry column, else the column type name (for example "NAME").
	 */
	public String getTitle() {
		return isEntryColumn() ? getEntry().getTitle() : getColumnType().getName();
	}

	/**
	 * The entry label for an entry column, else the title.
	 */
	public String getLabel(Locale locale) {
		return isEntryColumn() ? getEntry().getLabel(locale) : getTitle();
	}

	public boolean isEntryColumn() {
		return getColumnType() == ETableViewColumnType.ENTRY;
	}

	public boolean isNameColumn() {
		return getColumnType() == ETableViewColumnType.NAME;
	}

	public boolean isStateColumn() {
		return getColumnType() == ETableViewColumnType.STATE;
	}

	public boolean isLayoutColumn() {
		return getColumnType() == ETableViewColumnType.LAYOUT;
	}

	public boolean isLastAuthorColumn() {
		return getColumnType() == ETableViewColumnType.LASTAUTHOR;
	}

	public boolean isLastChangedColumn() {
		return getColumnType() == ETableViewColumnType.LASTCHANGED;
	}

	/**
	 * True if the column holds dates: the last-changed column or a date entry.
	 */
	public boolean isDateColumn() {
		return isLastChangedColumn() || (isEntryColumn() && getEntry().getRenrotixType() == EDatasheetType.DATE);
	}

}
