package com.renrotix.datasheet;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

/**
 * Helper class to read the last value given an element and entry.
 */
public interface SimpleEntryValueReader {

    DatasheetEntryValue getCurrentValueFor(RenrotixElement informingElement, DatasheetEntry entry);
}
