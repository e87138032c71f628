package com.renrotix.datasheet.proxy;

/**
 * An aggregated value of a table view column (bottom line). The value is a RenrotixAmountProxy or a
 * Date, depending on the column's entry type.
 */
public class TableViewValueProxy {

	private TableViewColumnDefinitionProxy columnDefinition;
	private DatasheetEntryProxy entryProxy;
	private Object evaluatedValue;

	public TableViewValueProxy(TableViewColumnDefinitionProxy columnDefinition, DatasheetEntryProxy entryProxy, Object evaluatedValue) {
		this.columnDefinition = columnDefinition;
		this.entryProxy = entryProxy;
		this.evaluatedValue = evaluatedValue;
	}

	public TableViewColumnDefinitionProxy getColumnDefinition() {
		return columnDefinition;
	}

	public DatasheetEntryProxy getEntryProxy() {
		return entryProxy;
	}

	public Object getEvaluatedValue() {
		return evaluatedValue;
	}
}
