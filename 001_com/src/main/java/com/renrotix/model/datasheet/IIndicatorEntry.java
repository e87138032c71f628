package com.renrotix.model.datasheet;

/**
 * Additional functionality for {@link DatasheetEntry} that is not supported by all of its inherited classes.
 */
public interface IIndicatorEntry {

	/**
	 * Each flag says whether the entry supports that family of indicator icons.
	 */
	boolean hasSignIcons();

	boolean hasHandIcons();

	boolean hasArrowIcons();

}
