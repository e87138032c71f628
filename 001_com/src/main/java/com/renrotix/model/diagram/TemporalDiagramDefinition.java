package com.renrotix.model.diagram;

import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * A view of the elements of one type along a time axis: each element is shown from the date of
 * its start entry to the date of its end entry, with the values of its title and body entries.
 */
public abstract class TemporalDiagramDefinition extends DiagramDefinition implements ITemporalDiagram {

	private DatasheetEntry startEntry;
	private DatasheetEntry endEntry;
	private DatasheetEntry titleEntry;
	private DatasheetEntry bodyEntry;

	@Override
	public DatasheetEntry getStartEntry() {
		return startEntry;
	}

	public void setStartEntry(DatasheetEntry startEntry) {
		this.startEntry = startEntry;
	}

	@Override
	public DatasheetEntry getEndEntry() {
		return endEntry;
	}

	public void setEndEntry(DatasheetEntry endEntry) {
		this.endEntry = endEntry;
	}

	@Override
	public DatasheetEntry getTitleEntry() {
		return titleEntry;
	}

	public void setTitleEntry(DatasheetEntry titleEntry) {
		this.titleEntry = titleEntry;
	}

	@Override
	public DatasheetEntry getBodyEntry() {
		return bodyEntry;
	}

	public void setBodyEntry(DatasheetEntry bodyEntry) {
		this.bodyEntry = bodyEntry;
	}

}
