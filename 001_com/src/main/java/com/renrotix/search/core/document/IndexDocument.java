/*
 * Wraps a Lucene Document and turns its stored fields into IndexField objects on demand, caching
 * what it converts. getField fills a per-name cache and returns the first field of that name,
 * while getFields walks every field once, filling the full list and adding each converted field to
 * the per-name lists. The field type's indexed flag becomes the IndexField tokenized flag.
 */
package com.renrotix.search.core.document;

import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IndexField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;

/**
 * A class that represents a Document in the Lucene Index
 */
public class IndexDocument implements IIndexDocument {

	Document document;

	private Map<String, List<IndexField>> fieldCache = new HashMap<String, List<IndexField>>();
	private List<IndexField> allFields = new ArrayList<IndexField>();

	public IndexDocument(Document document) {
		this.document = document;
	}

	private IndexField createField(IndexableField field) {
		if (field == null) {
			return null;
		}
		// Because indexed becomes tokenized here, any indexed field, including an unanalyzed
		// StringField, comes back marked as tokenized.
		return new IndexField(field.name(), field.stringValue(), field.fieldType().indexed());
	}

	@Override
	public IndexField getField(String name) {
		List<IndexField> fields = fieldCache.get(name);

		if (fields == null) {
			fields = new ArrayList<IndexField>();
			for (IndexableField field : document.getFields(name)) {
				fields.add(createField(field));
			}
			// An empty list is cached too, so a name that is absent is read from the Document only
			// once and afterwards returns null straight from the cache.
			fieldCache.put(name, fields);
		}

		if (fields.size() > 0) {
			return fields.get(0);
		}

		return null;
	}

	@Override
	public List<IndexField> getFields() {
		// The scan runs only while the list is still empty, and the same IndexField objects go
		// into both allFields and the per-name lists.
		if (allFields.isEmpty()) {
			for (IndexableField indexableField : document.getFields()) {
				String name = indexableField.name();
				List<IndexField> fields = fieldCache.get(name);
				if (fields == null) {
					fields = new ArrayList<IndexField>();
					fieldCache.put(name, fields);
				}
				IndexField field = createField(indexableField);
				fields.add(field);
				allFields.add(field);
			}
		}
		return allFields;
	}
}
