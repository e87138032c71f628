/*
 * Expands one datasheet entry into several when the list returned by StringUtils.replaceIds for
 * its title has more than one element. A copy of the entry and of its layout entry is added to the
 * template for each title after the first.
 */
package com.renrotix.util;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.datasheet.proxy.DatasheetLayoutEntryProxy;
import com.renrotix.datasheet.proxy.DatasheetLayoutProxy;
import com.renrotix.datasheet.proxy.DatasheetTemplateProxy;

import java.util.List;

public class DatasheetTemplateProxyUtils {

	public static void multiplyEntryByTitle(
		DatasheetTemplateProxy datasheet, DatasheetEntryProxy entry, DatasheetLayoutEntryProxy layoutEntry) {
		List<String> titles = StringUtils.replaceIds(entry.getTitle());
		if (titles.size() > 1) {
			entry.setTitle(titles.get(0));
			for (int i = 1; i < titles.size(); i++) {
				DatasheetEntryProxy clone = entry.getCopy(titles.get(i));
				datasheet.getEntries().add(clone);
				for (DatasheetLayoutProxy layout : datasheet.getLayouts()) {
					// Every layout of the template gets its own layout entry copy bound to the
					// clone, so the new entry appears in all layouts.
					layout.getLayoutEntries().add(layoutEntry.getCopy(clone));
				}
			}
		}
		else {
			// An empty list leaves the title unchanged.
			if (titles.size() == 1)
				entry.setTitle(titles.get(0));
		}
	}

}
