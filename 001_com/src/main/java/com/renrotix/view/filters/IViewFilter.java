/*
 * Contract for a view row filter: the entries it reads, a test per element over values keyed by
 * entry id, conversion to a proxy, and visibility.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.proxy.ViewFilterProxy;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

public interface IViewFilter {

	List<DatasheetEntry> getEntries();

	boolean isValidRow(RenrotixElement element, Map<Long, DatasheetEntryValue> entryIdToValue);

	ViewFilterProxy createFilterProxy();

	boolean getVisible();
}
