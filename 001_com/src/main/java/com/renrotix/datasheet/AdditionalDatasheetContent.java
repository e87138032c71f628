/*
 * Optional source of extra values: when enabled, getAdditions receives values keyed by element,
 * plus the user and version date, and returns more values keyed by element.
 */
package com.renrotix.datasheet;

import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface AdditionalDatasheetContent {

	boolean isEnabled();


	Map<RenrotixElement, List<DatasheetEntryValue>> getAdditions(Map<RenrotixElement, List<DatasheetEntryValue>> valuesByElement,
			SystemUser user, Date versionDate);
}
