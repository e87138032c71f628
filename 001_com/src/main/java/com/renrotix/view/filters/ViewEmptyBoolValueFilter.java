/*
 * Empty-value filter for boolean entries, where an entry counts as empty only when it is absent or
 * its state is not VALID.
 */
package com.renrotix.view.filters;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Map;

public class ViewEmptyBoolValueFilter extends ViewEmptyValueFilter {
	public ViewEmptyBoolValueFilter(final DatasheetEntry entry, final EDatasheetType valueType, final NameCache nameCache, final boolean visible) {
		super(entry, valueType, nameCache, visible);
	}

	public ViewEmptyBoolValueFilter(final DatasheetEntry entry, final EDatasheetType valueType, final NameCache nameCache) {
		// The shorter constructor makes the filter visible by default.
		this(entry, valueType, nameCache, true);
	}

	@Override
	public boolean isValidRow(final RenrotixElement element, final Map<Long, DatasheetEntryValue> entryIdToValue) {
		// Unlike the parent, this never inspects the evaluated value, so any VALID value, true or
		// false, makes the row fail.
		final DatasheetEntryValue entryValue = entryIdToValue.get(getEntry().getId());
		return entryValue == null ||
				!entryValue.getState().equals(EntryValueState.VALID);
	}
}
