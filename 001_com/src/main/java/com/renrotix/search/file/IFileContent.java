package com.renrotix.search.file;

import java.util.List;

/**
 * A very general abstraction of extracted file content
 */
public interface IFileContent {
	List<String> getMetaDataNames();

	/**
	 * One metadata name can map to several values, hence a list.
	 */
	List<String> getMetaData(String name);

	String getContent();
}
