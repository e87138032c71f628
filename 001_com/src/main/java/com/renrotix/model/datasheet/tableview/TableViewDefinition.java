package com.renrotix.model.datasheet.tableview;

import com.renrotix.datasheet.tableview.ETableViewNameSchema;
import com.renrotix.model.EState;
import com.renrotix.model.diagram.IDiagram;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.ArrayList;
import java.util.List;

/**
 * A table view: the elements of one type as rows, chosen columns, an optional filter.
 */
public class TableViewDefinition implements IDiagram {

	private Long id;
	private String name;
	private RenrotixType type;
	private RenrotixDataType datasheetType;
	private List<EState> listOfVisibleStates = new ArrayList<>();
	private String filterCondition;
	private TableViewColumnDefinition sortColumn;
	private boolean sortDescending;
	private boolean selectableRows;
	private String targetLabelType = ETableViewNameSchema.ELEMENT.getName();

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * For example, table view 7 named "Open" gives "7:TV:Open".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":TV:" + getName();
	}

	/**
	 * The type of the listed elements.
	 */
	@Override
	public RenrotixType getType() {
		return type;
	}

	public void setType(RenrotixType type) {
		this.type = type;
	}

	/**
	 * The type holding the datasheet of the listed elements; for nodes, their aspect type.
	 */
	@Override
	public RenrotixDataType getDatasheetType() {
		return datasheetType;
	}

	public void setDatasheetType(RenrotixDataType datasheetType) {
		this.datasheetType = datasheetType;
	}

	@Override
	public List<EState> getListOfVisibleStates() {
		return listOfVisibleStates;
	}

	public void setListOfVisibleStates(List<EState> listOfVisibleStates) {
		this.listOfVisibleStates = listOfVisibleStates;
	}

	@Override
	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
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
