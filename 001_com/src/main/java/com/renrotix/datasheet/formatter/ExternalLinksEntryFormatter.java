/*
 * Strips the scheme from an external link, splitting phone links at the first colon and others at
 * the first "://". A link without the delimiter comes back unchanged.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;

public class ExternalLinksEntryFormatter implements IEntryValueFormatter {

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		String link = String.valueOf(value.getEvaluatedValue());
		String delimiter = "phone".equals(entry.getFormatOptions().get("format")) ? ":" : "://";
		String[] splits = link.split(delimiter, 2);
		return splits.length == 2 ? splits[1] : splits[0];
	}
}
