/*
 * Turns the list of locators in an entry value into element names and joins them with semicolons
 * for CSV output. The constructor fixes the target label from the entry it is given, so
 * formatAsList resolves names with that label even when a different entry is passed. Names are
 * resolved through the shared name cache and then sorted with the natural-order comparator.
 */
package com.renrotix.datasheet.formatter;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.ETargetLabel;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.proxy.Locator;
import com.renrotix.util.comparator.NaturalSortComparator;

import java.util.ArrayList;
import java.util.List;

public class CsvElementLinksListFormatter implements IEntryValueFormatter {

	private final NameCache nameCache;
	private final ETargetLabel targetLabel;
	private final NaturalSortComparator naturalSortComparator;

	public CsvElementLinksListFormatter(DatasheetEntry entry, NameCache nameCache) {
		this.nameCache = nameCache;
		this.naturalSortComparator = NaturalSortComparator.getInstance();
		this.targetLabel = entry.getTargetLabel();
	}

	public List<String> formatAsList(DatasheetEntry entry, DatasheetEntryValue value) {
		List<String> nodeLinks = new ArrayList<>();
		@SuppressWarnings("unchecked")
		List<Locator> evaluatedValue = (List<Locator>) value.getEvaluatedValue();
		for (Locator locator : evaluatedValue) {
			nodeLinks.add(targetLabel.getElementName(locator, nameCache));
		}
		// Zero or one name cannot change order, so sorting is skipped.
		if (nodeLinks.size() > 1) {
			nodeLinks.sort(naturalSortComparator);
		}
		return nodeLinks;
	}

	@Override
	public String format(DatasheetEntry entry, DatasheetEntryValue value) {
		// An empty list yields an empty string; two names a and b yield "a; b".
		return String.join("; ", formatAsList(entry, value));
	}

}
