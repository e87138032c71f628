/*
 * Produces the full text for node-link entries. It resolves each linked element id to a name
 * through the name cache and joins the names with single spaces.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.proxy.Locator;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a node link field value into readable text to be used in the fulltext of the containing document
 */
public class NodeLinkAnalyzer extends EntryValueAnalyzer {
	private static final Logger logger = LoggerFactory.getLogger(NodeLinkAnalyzer.class);
	private NameCache nameCache;

	public NodeLinkAnalyzer(DatasheetEntryValue v, NameCache nameCache) {
		super(v);
		this.nameCache = nameCache;
	}

	@Override
	public String toText() {
		List<String> allNames = new ArrayList<>();
		// A value that is not a List, including null, produces an empty string.
		if (value.getEvaluatedValue() instanceof List) {
			List<Locator> locators = (List<Locator>) value.getEvaluatedValue();
			for (Locator locator : locators) {
				String name = nameCache.fetchElementName(locator.getId());
				// A missing element is logged and still adds an empty name. For example, links to
				// a missing element and then to element B join to " B" with a leading space.
				if (name == null) {
					logger.warn("A node link points to element " + locator.getId() +
							" but element doesn't exist in the database. Ignore and proceed!");
					name = "";
				}
				allNames.add(name);
			}
		}
		return String.join(" ", allNames);
	}
}
