package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.EActionButtonType;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a bootstrap datasheet. The value queries cover the columns of this row and, recursively,
 * the rows nested in them.
 */
public class BootstrapRow {

	private final String id;
	private final String cssClass;
	private final List<BootstrapColumn> columns;
	private final BootstrapTourStep tourStep;

	/**
	 * A null id or CSS class is stored as "".
	 */
	public BootstrapRow(String id, String cssClass, List<BootstrapColumn> columns, BootstrapTourStep tourStep) {
		this.id = id == null ? "" : id;
		this.cssClass = cssClass == null ? "" : cssClass;
		this.columns = columns;
		this.tourStep = tourStep;
	}

	public String getId() {
		return id;
	}

	public String getCssClass() {
		return cssClass;
	}

	public List<BootstrapColumn> getColumns() {
		return columns;
	}

	public BootstrapTourStep getTourStep() {
		return tourStep;
	}

	/**
	 * Values of file entries (file links, images, spreadsheets, e-mails).
	 */
	public List<DatasheetEntryValue> getValuesWithFiles() {
		List<DatasheetEntryValue> result = new ArrayList<DatasheetEntryValue>();
		for (DatasheetEntryValue value : getAllValues()) {
			if (value.getEntry().getType().hasFiles()) {
				result.add(value);
			}
		}
		return result;
	}

	public boolean hasValuesWithFiles() {
		return !getValuesWithFiles().isEmpty();
	}

	/**
	 * Values of action buttons of kind SET_FILE_TAGS.
	 */
	public List<DatasheetEntryValue> getFileTagButtons() {
		List<DatasheetEntryValue> result = new ArrayList<DatasheetEntryValue>();
		for (DatasheetEntryValue value : getAllValues()) {
			DatasheetEntry entry = value.getEntry();
			if (entry.getType() == EDatasheetType.ACTION_BUTTON && entry.getButtonDefinition() != null
					&& entry.getButtonDefinition().getActionButtonType() == EActionButtonType.SET_FILE_TAGS) {
				result.add(value);
			}
		}
		return result;
	}

	/**
	 * True if some column shows an entry that is editable on the layout, can be entered by hand (no
	 * formula-only type) and does not hold a formula.
	 */
	public boolean hasWritableValues() {
		for (BootstrapColumn column : columns) {
			DatasheetLayoutEntry layoutEntry = column.getLayoutEntry();
			if (layoutEntry != null && layoutEntry.getEditable() && layoutEntry.getEntry() != null
					&& !layoutEntry.getEntry().getType().isFormulaOnlyType()
					&& (column.getValue() == null || !column.getValue().isFormula())) {
				return true;
			}
			for (BootstrapRow row : column.getRows()) {
				if (row.hasWritableValues()) {
					return true;
				}
			}
		}
		return false;
	}

	private List<DatasheetEntryValue> getAllValues() {
		List<DatasheetEntryValue> values = new ArrayList<DatasheetEntryValue>();
		for (BootstrapColumn column : columns) {
			if (column.getValue() != null) {
				values.add(column.getValue());
			}
			for (BootstrapRow row : column.getRows()) {
				values.addAll(row.getAllValues());
			}
		}
		return values;
	}
}
