/*
 * Filters elements in memory against a view filter. It loads the current values of the filter's
 * entries for all elements in one reader call, then asks the filter to accept or reject each
 * element's row of entry values. A new list is returned in every case, including empty input and a
 * null filter.
 */
package com.renrotix.view;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.model.ScopeElementUtils;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryUtils;
import com.renrotix.util.DatasheetEntryValueUtils;
import com.renrotix.view.filters.IViewFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for filtering elements by a given filter
 */
public class ViewElementFilter {

	private final DatasheetEntryValueReader datasheetReader;
	
	public ViewElementFilter(DatasheetEntryValueReader datasheetReader) {
		this.datasheetReader = datasheetReader;
	}

	public <T extends RenrotixElement> List<T> filterElements(IViewFilter viewFilter, Collection<T> elements) {
		if (elements == null || elements.isEmpty()) {
			return new ArrayList<T>();
		}

		// Without a view filter, simply return all elements unchanged
		if (viewFilter == null) {
			return new ArrayList<T>(elements);
		}

		// Now, first load all values of the filter entries for the given elements
		List<DatasheetEntry> filterEntries = viewFilter.getEntries();
		Map<Long, List<DatasheetEntryValue>> filterValues = datasheetReader.getCurrentValuesForElementsWithLabels(elements,
				filterEntries, false);
		Map<Long, T> elementMap = ScopeElementUtils.toMap(elements);

		// Finally, the in-memory element filtering
		Set<Long> filterEntryIds = DatasheetEntryUtils.getIdSet(filterEntries);
		List<T> filteredElements = new ArrayList<T>();
		// Iterates the value map's keys, not the input collection, so an element the reader
		// returns no values for is left out, and the output order follows the map.
		for (Long elementId : filterValues.keySet()) {
			T event = elementMap.get(elementId);
			List<DatasheetEntryValue> values = filterValues.get(elementId);
			// Values are narrowed to the filter's entries and keyed by entry id, the row shape
			// that isValidRow checks.
			Map<Long, DatasheetEntryValue> entryIdToValue = DatasheetEntryValueUtils.toMapFilteredByEntries(values, filterEntryIds);

			if (viewFilter.isValidRow(event, entryIdToValue)) {
				filteredElements.add(event);
			}
		}

		return filteredElements;
	}

}
