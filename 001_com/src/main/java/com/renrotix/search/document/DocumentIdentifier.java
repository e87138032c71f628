/*
 * Holds the fields that identify a document, which LuceneDocumentFactory adds first to each Lucene
 * document.
 */
package com.renrotix.search.document;

import java.util.ArrayList;
import java.util.List;

public class DocumentIdentifier {

	private final List<IndexField> idFields;

	public DocumentIdentifier(IndexField field) {
		idFields = new ArrayList<IndexField>();
		idFields.add(field);
	}

	public DocumentIdentifier(List<IndexField> fields) {
		// The given list is stored as it is, not copied.
		idFields = fields;
	}

	public List<IndexField> getFields() {
		return idFields;
	}
}
