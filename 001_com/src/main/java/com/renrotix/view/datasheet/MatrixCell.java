package com.renrotix.view.datasheet;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

/**
 * A cell of a matrix entry: the layout entry placed in it and that entry's value (null if none).
 */
public class MatrixCell {
	private final DatasheetLayoutEntry layoutEntry;
	private final DatasheetEntryValue value;

	public MatrixCell(DatasheetLayoutEntry layoutEntry, DatasheetEntryValue value) {
		this.layoutEntry = layoutEntry;
		this.value = value;
	}

	public DatasheetLayoutEntry getLayoutEntry() {
		return layoutEntry;
	}

	public DatasheetEntryValue getValue() {
		return value;
	}
}
