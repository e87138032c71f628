/*
 * Lists the names of the element links in an entry value, sorted case-insensitively, and joins
 * them one per line. The value is transformed for the client before the names are read.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.ElementLinkProxy;

import java.util.ArrayList;
import java.util.List;

public class ElementLinksEntryFormatter extends EntryValueFormatter implements IListEntryContentFormatter {

	@Override
	@SuppressWarnings("unchecked")
	public List<String> formatAsList(DatasheetEntry entry, DatasheetEntryValue value) {
		List<String> nodeLinks = new ArrayList<>();
		// transformForClient must yield a list of ElementLinkProxy; the cast is unchecked.
		for (ElementLinkProxy nodeLink : (List<ElementLinkProxy>) value.transformForClient().getEvaluatedValue()) {
			nodeLinks.add(nodeLink.getName());
		}
		// Case-insensitive order puts "alpha" before "Beta", where natural String order would put
		// "Beta" first.
		nodeLinks.sort(String.CASE_INSENSITIVE_ORDER);
		return nodeLinks;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		return String.join("\n", formatAsList(entry, value));
	}

}
