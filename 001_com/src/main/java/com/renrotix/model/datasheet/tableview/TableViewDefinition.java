package com.renrotix.model.datasheet.tableview;

import com.renrotix.datasheet.tableview.ETableViewNameSchema;
import com.renrotix.model.diagram.DiagramDefinition;

/**
 * A table view: the elements of one type as rows, chosen columns, an optional filter.
 */
public class TableViewDefinition extends DiagramDefinition {

	private TableViewColumnDefinition sortColumn;
	private boolean sortDescending;
	private boolean selectableRows;
	private String targetLabelType = ETableViewNameSchema.ELEMENT.getName();

	/**
	 * For example, table view 7 named "Open" gives "7:TV:Open".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":TV:" + getName();
	}

	/**
	 * Wraps the condition (names already replaced by ids) in a TABLEVIEW formula, as
	 * TableViewFilterEvaluator does: view 7 and "x" give "=TABLEVIEW(P7|x)".
	 */
	@Override
	public String getFilterFormula(String filter) {
		return "=TABLEVIEW(P" + getId() + "|" + filter + ")";
	}

	public TableViewColumnDefinition getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(TableViewColumnDefinition sortColumn) {
		this.sortColumn = sortColumn;
	}

	/**
	 * True if the rows are sorted by the sort column in descending order.
	 */
	public boolean getSortDescending() {
		return sortDescending;
	}

	public void setSortDescending(boolean sortDescending) {
		this.sortDescending = sortDescending;
	}

	/**
	 * True if rows can be selected, for example to export them.
	 */
	public boolean getSelectableRows() {
		return selectableRows;
	}

	public void setSelectableRows(boolean selectableRows) {
		this.selectableRows = selectableRows;
	}

	/**
	 * Name of the ETableViewNameSchema by which the rows are named.
	 */
	public String getTargetLabelType() {
		return targetLabelType;
	}

	public void setTargetLabelType(String targetLabelType) {
		this.targetLabelType = targetLabelType;
	}

}
