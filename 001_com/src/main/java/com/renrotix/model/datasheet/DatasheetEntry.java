package com.renrotix.model.datasheet;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EFileColumn;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.EValueType;
import com.renrotix.model.IScopeEntity;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * A column of a datasheet. Display settings live in the format options (for example "format",
 * "emailColumns", "dateFormat", "dateType"). Equality is by database id, like RenrotixElement.
 */
public class DatasheetEntry implements IScopeEntity {

	private Long id;
	private String title;
	private EDatasheetType renrotixType;
	private Datasheet datasheet;
	private Map<String, Object> formatOptions = new HashMap<>();
	private String defaultValue;
	private boolean hasValueTable;
	private boolean obsolete;
	private ButtonDefinition buttonDefinition;
	private ETargetLabel targetLabel = ETargetLabel.LABEL_ELEMENT;
	private List<String> fileLinksColumnNames = EFileColumn.INITIAL_NAMES;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Titles are not translated, so every locale gets the title.
	 */
	public String getLabel(Locale locale) {
		return getTitle();
	}

	/**
	 * For example, entry 3 titled "Price" gives "3:DE:Price".
	 */
	public String getDebugName() {
		return getId() + ":DE:" + getTitle();
	}

	public EDatasheetType getRenrotixType() {
		return renrotixType;
	}

	public void setRenrotixType(EDatasheetType renrotixType) {
		this.renrotixType = renrotixType;
	}

	/**
	 * Same as getRenrotixType().
	 */
	public EDatasheetType getType() {
		return getRenrotixType();
	}

	public EValueType getValueType() {
		return getRenrotixType().getValueType();
	}

	public Datasheet getDatasheet() {
		return datasheet;
	}

	public void setDatasheet(Datasheet datasheet) {
		this.datasheet = datasheet;
	}

	public Map<String, Object> getFormatOptions() {
		return formatOptions;
	}

	public void setFormatOptions(Map<String, Object> formatOptions) {
		this.formatOptions = formatOptions;
	}

	/**
	 * Formula or serialized value a new element starts with; may be null.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * True if the values of this entry are also kept in a value table that queries can use.
	 */
	public boolean getHasValueTable() {
		return hasValueTable;
	}

	public void setHasValueTable(boolean hasValueTable) {
		this.hasValueTable = hasValueTable;
	}

	public boolean getObsolete() {
		return obsolete;
	}

	public void setObsolete(boolean obsolete) {
		this.obsolete = obsolete;
	}

	/**
	 * Null unless the type has a button definition (EDatasheetType.hasButtonDefinition()).
	 */
	public ButtonDefinition getButtonDefinition() {
		return buttonDefinition;
	}

	public void setButtonDefinition(ButtonDefinition buttonDefinition) {
		this.buttonDefinition = buttonDefinition;
	}

	/**
	 * How linked elements are named in the values of this entry.
	 */
	public ETargetLabel getTargetLabel() {
		return targetLabel;
	}

	public void setTargetLabel(ETargetLabel targetLabel) {
		this.targetLabel = targetLabel;
	}

	/**
	 * The visible file columns (EFileColumn names) of a file entry.
	 */
	public List<String> getFileLinksColumnNames() {
		return fileLinksColumnNames;
	}

	public void setFileLinksColumnNames(List<String> fileLinksColumnNames) {
		this.fileLinksColumnNames = fileLinksColumnNames;
	}

	/**
	 * The visible email columns (EEmailColumn names), stored comma-separated in the format option
	 * "emailColumns"; empty if not set.
	 */
	public List<String> getEmailColumns() {
		Object columns = formatOptions.get("emailColumns");
		if (columns == null || columns.toString().isEmpty()) {
			return Collections.emptyList();
		}
		return new ArrayList<>(Arrays.asList(columns.toString().split(",")));
	}

	/**
	 * Custom date pattern in client syntax, from the format option "dateFormat"; empty, never
	 * null, if not set.
	 */
	public String getDateFormat() {
		Object format = formatOptions.get("dateFormat");
		return format != null ? format.toString() : "";
	}

	/**
	 * "date" or "dateTime", from the format option "dateType"; null if not set.
	 */
	public String getDateType() {
		Object dateType = formatOptions.get("dateType");
		return dateType != null ? dateType.toString() : null;
	}

	public boolean isDate() {
		return getRenrotixType() == EDatasheetType.DATE;
	}

	public boolean isDateTime() {
		return isDate() && "dateTime".equals(getDateType());
	}

	public boolean isHtmlString() {
		return getRenrotixType() == EDatasheetType.RICHTEXT;
	}

	public boolean isButton() {
		return getRenrotixType().isButton();
	}

	/**
	 * The layout entry that places this entry on the given layout, or null.
	 */
	public DatasheetLayoutEntry getLayoutEntryOf(DatasheetLayout layout) {
		for (DatasheetLayoutEntry layoutEntry : layout.getLayoutEntries()) {
			if (hasSameDatabaseId(layoutEntry.getEntry())) {
				return layoutEntry;
			}
		}
		return null;
	}

	/**
	 * False if either id is null.
	 */
	public boolean hasSameDatabaseId(DatasheetEntry other) {
		return other != null && getId() != null && getId().equals(other.getId());
	}

	public int databaseIdHashCode() {
		return Objects.hashCode(getId());
	}

	/**
	 * By database id. An unsaved object (id null or the marker -1) is only equal to itself.
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		return isSaved() && other instanceof DatasheetEntry && hasSameDatabaseId((DatasheetEntry) other);
	}

	@Override
	public int hashCode() {
		return isSaved() ? databaseIdHashCode() : System.identityHashCode(this);
	}

	private boolean isSaved() {
		return getId() != null && getId() >= 0;
	}

}
