/*
 * Holds one matrix row as a mutable list of cells that starts empty rather than null.
 */
package com.renrotix.view.datasheet;

import java.util.ArrayList;
import java.util.List;

public class MatrixRow {
	private List<MatrixCell> columns = new ArrayList<MatrixCell>();

	public List<MatrixCell> getColumns() {
		return columns;
	}

	public void setColumns(List<MatrixCell> columns) {
		this.columns = columns;
	}
}
