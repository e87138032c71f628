package com.renrotix.model.datasheet.layout;

import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Placement of one entry on a layout: position, size and the visible, required and editable flags.
 * Container entries (matrix, table, ...) hold their cells as children.
 */
public class DatasheetLayoutEntry {

	private Long id;
	private DatasheetEntry entry;
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean visible;
	private boolean required;
	private boolean editable = true;
	private String format = "{}";
	private String matrixColumnWidths = "";
	private String matrixRowHeights = "";
	private boolean showAsAdditionalDatasheets;
	private List<DatasheetLayoutEntry> children = new ArrayList<>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DatasheetEntry getEntry() {
		return entry;
	}

	public void setEntry(DatasheetEntry entry) {
		this.entry = entry;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getRequired() {
		return required;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getEditable() {
		return editable;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Display options of the entry on this layout, as a JSON object.
	 */
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getMatrixColumnWidths() {
		return matrixColumnWidths;
	}

	public void setMatrixColumnWidths(String matrixColumnWidths) {
		this.matrixColumnWidths = matrixColumnWidths;
	}

	public String getMatrixRowHeights() {
		return matrixRowHeights;
	}

	public void setMatrixRowHeights(String matrixRowHeights) {
		this.matrixRowHeights = matrixRowHeights;
	}

	/**
	 * True if the entry's datasheet is also offered below the layout when the entry is not placed
	 * on it.
	 */
	public boolean showAsAdditionalDatasheets() {
		return showAsAdditionalDatasheets;
	}

	public void setShowAsAdditionalDatasheets(boolean showAsAdditionalDatasheets) {
		this.showAsAdditionalDatasheets = showAsAdditionalDatasheets;
	}

	public boolean isContainer() {
		return entry.getRenrotixType().isContainer();
	}

	/**
	 * The cells of a container entry; empty for other entries.
	 */
	public List<DatasheetLayoutEntry> getChildren() {
		return children;
	}

	public void setChildren(List<DatasheetLayoutEntry> children) {
		this.children = children;
	}

}
