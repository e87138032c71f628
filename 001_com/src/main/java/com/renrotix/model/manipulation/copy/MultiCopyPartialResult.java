/*
 * Plain holder with public mutable fields: the main copied element, all copied elements and the
 * transformed datasheet values per element.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.element.RenrotixElement;

import java.util.List;
import java.util.Map;

public class MultiCopyPartialResult {
    public RenrotixElement copiedMainElement;
    public List<RenrotixElement> copiedElements;
    public Map<RenrotixElement, List<DatasheetEntryValue>> transformedValues;
}
