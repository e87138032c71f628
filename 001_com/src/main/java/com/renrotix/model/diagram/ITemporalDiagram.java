package com.renrotix.model.diagram;

import com.renrotix.model.datasheet.DatasheetEntry;

/**
 * Support methods needed for temporal diagrams
 */
public interface ITemporalDiagram extends IDiagram {

	/**
	 * Entries read for each item's start, end, title and body.
	 */
	DatasheetEntry getStartEntry();
	DatasheetEntry getEndEntry();
	DatasheetEntry getTitleEntry();
	DatasheetEntry getBodyEntry();

}
