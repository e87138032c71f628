package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.FileLinkProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the names of the linked files in their stored order, written one per line.
 */
public class FileLinksEntryFormatter implements IEntryValueFormatter, IListEntryContentFormatter {

	/**
	 * A missing or not VALID value, or one that is no list, gives an empty list.
	 */
	@Override
	public List<String> formatAsList(DatasheetEntry entry, DatasheetEntryValue value) {
		List<String> names = new ArrayList<>();
		if (value == null || value.getState() != EntryValueState.VALID || !(value.getEvaluatedValue() instanceof List)) {
			return names;
		}
		for (Object file : (List<?>) value.getEvaluatedValue()) {
			if (file instanceof FileLinkProxy) {
				names.add(((FileLinkProxy) file).getFilename());
			}
		}
		return names;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		return String.join("\n", formatAsList(entry, value));
	}
}
