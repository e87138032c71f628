/*
 * Orders documents by the numeric value of their datasheet.version field, caching each document's
 * value in a map keyed by the document. If either document lacks the field, the pair compares
 * equal.
 */
package com.renrotix.search.document;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Sort by the datasheet version only
 */
public class DatasheetDocumentComparator implements Comparator<IIndexDocument> {

	/**
	 * Lookups rely on IIndexDocument's equals and hashCode, and entries stay for as long as the
	 * comparator instance lives.
	 */
	private Map<IIndexDocument, Long> cache = new HashMap<IIndexDocument, Long>();

	@Override
	public int compare(IIndexDocument documentA, IIndexDocument documentB) {
		return compareLongFields(documentA, documentB, "datasheet.version");
	}

	private Long getCachedLong(IIndexDocument document, String fieldName) {
		Long result = cache.get(document);
		// containsKey tells a cached null, meaning the field is absent, apart from a missing
		// entry, so an absent field is looked up only once.
		if (result == null && !cache.containsKey(document)) {
			IndexField field = document.getField(fieldName);
			if (field == null) {
				cache.put(document, null);
				return null;
			} else {
				result = field.getValueAsLong();
				cache.put(document, result);
				return result;
			}
		} else {
			return result;
		}
	};

	private int compareLongFields(IIndexDocument documentA,
			IIndexDocument documentB, String fieldName) {
		Long valueA = getCachedLong(documentA, fieldName);
		Long valueB = getCachedLong(documentB, fieldName);

		// A value that does not parse arrives as -1 from getValueAsLong and therefore sorts below
		// version 0; comparing version 3 with version 12 returns -1.
		if (valueA != null && valueB != null) {
			if (valueA.equals(valueB)) {
				return 0;
			} else {
				if (valueA > valueB) {
					return 1;
				} else {
					return -1;
				}
			}
		}
		return 0;
	}
}
