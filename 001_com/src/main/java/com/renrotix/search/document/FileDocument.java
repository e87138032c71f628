/*
 * Indexes one attachment file for search. The constructor only stores the extractor, id, name and
 * file. A later load() call fills the content and metadata fields, and until it runs both stay
 * empty strings. The getters then turn these fields into index fields and searchable text, and the
 * identifier keeps file.id apart from the other fields.
 */
package com.renrotix.search.document;

import com.renrotix.search.file.IFileContent;
import com.renrotix.search.file.IFileExtractor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The search document of an attachment file: its name, its extracted text as content and its
 * metadata values in "file.metadata". Identified by file.id. The text is read by load().
 */
public class FileDocument implements ISearchDocument {

	private final IFileExtractor extractor;
	private final Long id;
	private final String name;
	private final File file;
	private String content = "";
	private String metadata = "";

	public FileDocument(IFileExtractor extractor, Long id, String name, File file) {
		this.extractor = extractor;
		this.id = id;
		this.name = name;
		this.file = file;
	}

	/**
	 * Extracts text and metadata; a missing file leaves both empty.
	 */
	public void load() throws IOException {
		// Directories and files that do not exist are skipped the same way as a null file, so the
		// earlier values stay as they are.
		if (file == null || !file.isFile()) {
			return;
		}
		// An IOException from the extractor leaves this call before content or metadata change.
		IFileContent fileContent = extractor.extractContent(file);
		// Null extracted text becomes "", so getLuceneSearchableContent never returns null.
		content = fileContent.getContent() != null ? fileContent.getContent() : "";
		StringBuilder values = new StringBuilder();
		// The values of every metadata name are put into one space-separated string; names with
		// several values add each of them, for example title "A" plus author "B" gives "A B ".
		for (String metaDataName : fileContent.getMetaDataNames()) {
			for (String value : fileContent.getMetaData(metaDataName)) {
				values.append(value).append(' ');
			}
		}
		// The trim drops the trailing space left by the loop above.
		metadata = values.toString().trim();
	}

	@Override
	public float getBoost() {
		return 1.0f;
	}

	@Override
	public DocumentIdentifier getIdentifier() {
		return new DocumentIdentifier(new IndexField("file.id", String.valueOf(id), false));
	}

	@Override
	public String getLuceneSearchableContent() {
		return content;
	}

	@Override
	public String getKanbanSearchableContent() {
		// The Kanban content is the file name only; the extracted text stays out of it.
		return name != null ? name : "";
	}

	@Override
	public IndexField getField(String fieldName) {
		// Identifier fields come first, so a lookup of "file.id" always returns the identifier
		// field; otherwise the first field with the matching name wins, and an unknown name gives
		// null.
		List<IndexField> all = new ArrayList<>(getIdentifier().getFields());
		all.addAll(getFields());
		for (IndexField field : all) {
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		return null;
	}

	@Override
	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		// A null name is indexed as "", matching getKanbanSearchableContent.
		fields.add(new IndexField("file.name", name != null ? name : "", true));
		fields.add(new IndexField("file.metadata", metadata, true));
		return fields;
	}
}
