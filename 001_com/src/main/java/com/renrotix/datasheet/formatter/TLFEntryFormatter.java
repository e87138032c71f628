package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.files.converter.mailToPDF.HTMLSanitiser;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.util.HtmlCleaner;

/**
 * An {@link TLFEntryFormatter} replaces all linefeeds in the output of the decorated formatter
 * with html br tags. Tags in html string entries are cleaned up first.
 * This formatter follows the decorator pattern.
 */
public class TLFEntryFormatter implements IEntryValueFormatter {

	private final IEntryValueFormatter decoratedFormatter;

	public TLFEntryFormatter(IEntryValueFormatter toDecorate) {
		decoratedFormatter = toDecorate;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		String toHandle = decoratedFormatter.format(entry, value);
		// Null and empty output pass through unchanged, so a null from the decorated formatter
		// stays null.
		if (toHandle == null || toHandle.isEmpty()) {
			return toHandle;
		}
		// Html entries are cleaned before linefeeds are converted, so the cleaning never sees the
		// br tags inserted in the next step.
		if (entry.isHtmlString()) {
			toHandle = HtmlCleaner.removeAllTags(toHandle, "br");
		}
		return HTMLSanitiser.replaceLinefeedWithBR(toHandle);
	}

}
