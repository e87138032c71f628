package com.renrotix.model.datasheet.layout;

import com.renrotix.model.IScopeEntity;
import com.renrotix.model.datasheet.Datasheet;
import com.renrotix.model.datasheet.DatasheetEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A view of a datasheet: which entries are shown where, and which can be edited.
 */
public class DatasheetLayout implements IScopeEntity {

	private Long id;
	private String name;
	private Datasheet datasheet;
	private String htmlLayout;
	private Long stepwiseId;
	private Date validUntil;
	private Collection<DatasheetLayoutEntry> layoutEntries = new ArrayList<>();

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Datasheet getDatasheet() {
		return datasheet;
	}

	public void setDatasheet(Datasheet datasheet) {
		this.datasheet = datasheet;
	}

	/**
	 * The bootstrap layout as JSON (a BootstrapContainerProxy), or null.
	 */
	public String getHtmlLayout() {
		return htmlLayout;
	}

	public void setHtmlLayout(String htmlLayout) {
		this.htmlLayout = htmlLayout;
	}

	/**
	 * Id of the stepwise guide this layout belongs to, or null.
	 */
	public Long getStepwiseId() {
		return stepwiseId;
	}

	public void setStepwiseId(Long stepwiseId) {
		this.stepwiseId = stepwiseId;
	}

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public Collection<DatasheetLayoutEntry> getLayoutEntries() {
		return layoutEntries;
	}

	public void setLayoutEntries(Collection<DatasheetLayoutEntry> layoutEntries) {
		this.layoutEntries = layoutEntries;
	}

	public List<DatasheetLayoutEntry> getVisibleLayoutEntries() {
		List<DatasheetLayoutEntry> visible = new ArrayList<>();
		for (DatasheetLayoutEntry layoutEntry : layoutEntries) {
			if (layoutEntry.isVisible()) {
				visible.add(layoutEntry);
			}
		}
		return visible;
	}

	/**
	 * True if the entry is placed on this layout, visible and editable.
	 */
	public boolean isEditableEntry(DatasheetEntry entry) {
		DatasheetLayoutEntry layoutEntry = entry.getLayoutEntryOf(this);
		return layoutEntry != null && layoutEntry.isVisible() && layoutEntry.isEditable();
	}

}
