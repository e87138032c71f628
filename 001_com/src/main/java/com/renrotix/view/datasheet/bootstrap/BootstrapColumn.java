package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of a bootstrap row. It shows one entry (its layout entry and current value), or holds
 * nested rows, or both are empty for a spacer column.
 */
public class BootstrapColumn {

	private final String id;
	private final String cssClass;
	private final DatasheetLayoutEntry layoutEntry;
	private final DatasheetEntryValue value;
	private final List<BootstrapRow> rows;
	private final BootstrapTourStep tourStep;

	/**
	 * A null id or CSS class is stored as "", null rows as an empty list.
	 */
	public BootstrapColumn(String id, String cssClass, DatasheetLayoutEntry layoutEntry, DatasheetEntryValue value,
			List<BootstrapRow> rows, BootstrapTourStep tourStep) {
		this.id = id == null ? "" : id;
		this.cssClass = cssClass == null ? "" : cssClass;
		this.layoutEntry = layoutEntry;
		this.value = value;
		this.rows = rows == null ? new ArrayList<BootstrapRow>() : rows;
		this.tourStep = tourStep;
	}

	public String getId() {
		return id;
	}

	public String getCssClass() {
		return cssClass;
	}

	/**
	 * Null for a column without entry.
	 */
	public DatasheetLayoutEntry getLayoutEntry() {
		return layoutEntry;
	}

	/**
	 * Null for a column without entry or an entry without value.
	 */
	public DatasheetEntryValue getValue() {
		return value;
	}

	public List<BootstrapRow> getRows() {
		return rows;
	}

	public BootstrapTourStep getTourStep() {
		return tourStep;
	}
}
