/*
 * Holds a file's extracted text along with its metadata map, and matches metadata names without
 * regard to case or surrounding whitespace. Names are reported trimmed and lower-cased, and
 * lookups compare against keys normalized the same way.
 */
package com.renrotix.search.core.file;

import com.renrotix.search.file.IFileContent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FileContent implements IFileContent {

	private Map<String, Object> metadata;
	private List<String> names;
	private String content;

	public FileContent(Map<String, Object> metadata, String content) {
		this.metadata = metadata;
		this.content = content;
	}

	@Override
	public List<String> getMetaDataNames() {
		// The list is built on the first call and then cached. Blank keys are dropped, and keys
		// that normalize to the same name each add an entry, so a name can repeat.
		if (names == null) {
			names = new LinkedList<String>();
			for (String name : metadata.keySet()) {
				name = name.trim();
				if (!name.isEmpty()) {
					names.add(name.toLowerCase());
				}
			}
		}

		return names;
	}

	@Override
	public List<String> getMetaData(String name) {
		// Only the query is lower-cased, not trimmed, while keys are both trimmed and lower-cased,
		// so a query with surrounding spaces matches no key.
		name = name.toLowerCase();
		List<String> matchingValues = new LinkedList<String>();
		for (String metaDataName : metadata.keySet()) {
			if (metaDataName.trim().toLowerCase().equals(name)) {
				Object value = metadata.get(metaDataName);

				// Values from every matching key are merged: list values are added element by
				// element, and any other value is added as its toString.
				if (value instanceof List) {
					matchingValues.addAll((List<String>) value);
				} else {
					matchingValues.add(value.toString());
				}
			}
		}
		return matchingValues;
	}

	@Override
	public String getContent() {
		return content;
	}

}
