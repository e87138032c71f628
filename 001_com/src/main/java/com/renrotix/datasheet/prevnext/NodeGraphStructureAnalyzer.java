/*
 * Declares one operation over datasheet values grouped by element, done for a given user, that
 * returns an untyped Object.
 */
package com.renrotix.datasheet.prevnext;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.List;
import java.util.Map;

public interface NodeGraphStructureAnalyzer {

	Object updateNodeGraphStructure(SystemUser mainUser, Map<RenrotixElement, List<DatasheetEntryValue>> valuesGroupedByElement);

}
