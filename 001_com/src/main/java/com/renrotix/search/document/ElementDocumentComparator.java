/*
 * Ranks scored element documents, where a positive result means documentA ranks higher. A higher
 * score wins outright. On equal scores, a document whose element.imaginary is "no" wins, then a
 * higher element.type rank, then the larger breadcrumb.size.
 */
package com.renrotix.search.document;

import java.util.Comparator;

public class ElementDocumentComparator implements
		Comparator<IScoredIndexDocument> {

	@Override
	public int compare(IScoredIndexDocument docA, IScoredIndexDocument docB) {
		return compare(docA, docB, docA.getScore(), docB.getScore());
	}

	private int compare(IScoredIndexDocument documentA,
			IScoredIndexDocument documentB, float scoreA, float scoreB) {
		int cmp;

		// Prioritize by score
		if (scoreA < scoreB) {
			cmp = -1;
		} else if (scoreA > scoreB) {
			cmp = 1;
		} else {

			// 1: prioritize non-imaginary
			cmp = compareImaginary(documentA, documentB);

			// 2: prioritize based on element hierarchy
			if (cmp == 0) {
				cmp = compareElementHierarchy(documentA, documentB);

				// 3: prioritize based on distance to top level element
				if (cmp == 0) {
					cmp = getDistanceToTopLevelElement(documentA)
							- getDistanceToTopLevelElement(documentB);
				}
			}
		}

		return cmp;
	}

	private int compareImaginary(IIndexDocument documentA,
			IIndexDocument documentB) {
		IndexField fieldA = documentA.getField("element.imaginary");
		IndexField fieldB = documentB.getField("element.imaginary");

		// Each side scores 1 for "no" and 0 otherwise, so the difference is -1, 0 or 1. Both
		// documents need element.imaginary and element.type fields for these steps.
		return scoreImaginary(fieldA.getValue())
				- scoreImaginary(fieldB.getValue());
	}

	private int scoreImaginary(String imaginary) {
		// non imaginary is best
		if (imaginary.equals("no")) {
			return 1;
		} else {
			return 0;
		}
	}

	private int compareElementHierarchy(IIndexDocument documentA,
			IIndexDocument documentB) {
		String typeA = documentA.getField("element.type").getValue();
		String typeB = documentB.getField("element.type").getValue();

		return scoreElementHierarchy(typeA) - scoreElementHierarchy(typeB);
	}

	/**
	 * Ranks are compared by subtraction, so object against node gives 5 - 3 = 2, and any type not
	 * listed ties with every other unlisted type at 0.
	 */
	private int scoreElementHierarchy(String type) {
		// Object and process rank highest
		if (type.equals("object") || type.equals("process")) {
			return 5;
		} else if (type.equals("aspect")) {
			return 4;
		} else if (type.equals("node")) {
			return 3;
		} else if (type.equals("connection")) {
			return 1;
		} else {
			// All other types are worst
			return 0;
		}
	}

	private int getDistanceToTopLevelElement(IIndexDocument document) {
		IndexField distance = document.getField("breadcrumb.size");

		if (distance == null) {
			return 0;
		} else {
			// A missing field counts as 0 and an unparseable one as -1, the fallback of
			// getValueAsLong; the long value is narrowed to int.
			return (int) distance.getValueAsLong();
		}
	}
}
