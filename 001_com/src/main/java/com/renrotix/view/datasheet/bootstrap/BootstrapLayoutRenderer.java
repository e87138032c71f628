/*
 * Defines how datasheet entry values become Bootstrap rows or columns, with or without an element,
 * and how the type and layout CSS and JavaScript, the layout entries and tour detection are
 * supplied.
 */
package com.renrotix.view.datasheet.bootstrap;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.layout.DatasheetLayoutEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collection;
import java.util.List;

public interface BootstrapLayoutRenderer {

	List<BootstrapRow> renderAsBootstrapLayout(final Collection<DatasheetEntryValue> dynamicEntryValues, final RenrotixElement element);

	List<BootstrapRow> renderAsBootstrapLayout(final Collection<DatasheetEntryValue> dynamicEntryValues);

	List<BootstrapColumn> getBootstrapColumnsForValues(final Collection<DatasheetEntryValue> values, final RenrotixElement element);

	public String getTypeCSS();

	public String getLayoutCSS();

	public String getTypeJS();

	public String getLayoutJS();

	/**
	 * Takes rows that are already rendered, so callers render first, as BootstrapDatasheet.hasTour
	 * does through getRows.
	 */
	public Boolean hasTour(final List<BootstrapRow> rows);

	public Collection<DatasheetLayoutEntry> getLayoutEntries();
}
