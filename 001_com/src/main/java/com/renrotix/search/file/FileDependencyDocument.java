package com.renrotix.search.file;

import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IScoredIndexDocument;
import com.renrotix.search.document.IndexField;

import java.util.ArrayList;
import java.util.List;

/**
 * A file hit shown through the datasheet document that links the file: the fields of that
 * document, with the file's id and content in place of its own.
 */
public class FileDependencyDocument implements IIndexDocument {

	private final IScoredIndexDocument linkingDocument;
	private final IndexField fileId;
	private final IndexField content;

	public FileDependencyDocument(IScoredIndexDocument linkingDocument, IndexField fileId, IndexField content) {
		this.linkingDocument = linkingDocument;
		this.fileId = fileId;
		this.content = content;
	}

	@Override
	public IndexField getField(String name) {
		if (fileId != null && fileId.getName().equals(name)) {
			return fileId;
		}
		if (content != null && content.getName().equals(name)) {
			return content;
		}
		return linkingDocument.getField(name);
	}

	@Override
	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		for (IndexField field : linkingDocument.getFields()) {
			if (getField(field.getName()) == field) {
				fields.add(field);
			}
		}
		if (fileId != null) {
			fields.add(fileId);
		}
		if (content != null) {
			fields.add(content);
		}
		return fields;
	}
}
