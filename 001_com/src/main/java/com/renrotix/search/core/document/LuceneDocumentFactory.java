/*
 * Builds a stored Lucene Document from an ISearchDocument by adding, in order, the identifier
 * fields, one tokenized field named content holding the Lucene-searchable text, and then the
 * document's other fields. The document boost is multiplied into the boost of each field whose
 * type keeps norms.
 */
package com.renrotix.search.core.document;

import com.renrotix.search.document.ISearchDocument;
import com.renrotix.search.document.IndexField;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;

public class LuceneDocumentFactory {

	public LuceneDocumentFactory() {
	}

	public Document create(ISearchDocument document) {
		Document doc = new Document();
		float documentBoost = document.getBoost();
		// add our identifiers
		for (IndexField field : document.getIdentifier().getFields()) {
			doc.add(createField(field, documentBoost));
		}

		// add the content field
		doc.add(createField("content", document.getLuceneSearchableContent(),
				documentBoost));

		// add other fields
		for (IndexField indexField : document.getFields()) {
			doc.add(createField(indexField, documentBoost));
		}
		return doc;
	}

	private Field createField(IndexField indexField, float documentBoost) {
		Field field;
		// Tokenized fields become TextField, which is analyzed into terms; all others become
		// StringField, which is indexed as a single unanalyzed term for exact matching.
		if (indexField.isTokenized()) {
			field = new TextField(indexField.getName(), indexField.getValue(),
					Field.Store.YES);
		} else {
			field = new StringField(indexField.getName(),
					indexField.getValue(), Field.Store.YES);
		}

		FieldType fieldType = field.fieldType();
		// Lucene rejects an index-time boost on fields that are unindexed or omit norms, so the
		// boost is applied only where norms can hold it. StringField omits norms, so
		// identifier-style fields never carry it. For example, a default boost of 1.0 times a
		// document boost of 2.5 gives 2.5.
		if (fieldType.indexed() && !fieldType.omitNorms()) {
			field.setBoost(field.boost() * documentBoost);
		}

		return field;
	}

	/**
	 * Same boost rule as above, for the content field, which is always an analyzed TextField.
	 */
	private Field createField(String name, String value, float documentBoost) {
		Field field = new TextField(name, value, Field.Store.YES);

		FieldType fieldType = field.fieldType();
		if (fieldType.indexed() && !fieldType.omitNorms()) {
			field.setBoost(field.boost() * documentBoost);
		}

		return field;
	}
}
