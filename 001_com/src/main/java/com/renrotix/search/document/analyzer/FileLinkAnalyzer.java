/*
 * Indexes file-link entries as metadata only, with no full text. Each linked file adds an
 * attachment id field and a filename field to the field list.
 */
package com.renrotix.search.document.analyzer;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.search.document.IndexField;

import java.util.ArrayList;
import java.util.List;

public class FileLinkAnalyzer extends EntryValueAnalyzer {
	public FileLinkAnalyzer(DatasheetEntryValue v) {
		super(v);
	}

	/**
	 * No text content is generated for this entry type
	 */
	@Override
	public String toText() {
		return "";
	}

	@Override
	public List<IndexField> getFields() {
		List<IndexField> fields = new ArrayList<>();
		// metadata have to be of certain type.
		if (value.getEvaluatedValue() instanceof List) {
			List<FileLinkProxy> fileLinks = (List<FileLinkProxy>) value.getEvaluatedValue();
			// Each link adds two fields, id then filename, so three links yield six fields.
			for (FileLinkProxy fileLink : fileLinks) {
				fields.add(new IndexField("attachment.id", String.valueOf(fileLink.getAttachmentId()), false));
				fields.add(new IndexField("attachment.filename", String.valueOf(fileLink.getFilename()), false));
			}
		}
		return fields;
	}
}
