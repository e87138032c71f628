package com.renrotix.search.file;

import java.io.File;
import java.io.IOException;

/**
 * A general facade for the used file extractor
 */
public interface IFileExtractor {
	/**
	 * Extract the contents of a file
	 * @param file File to extract content from
	 * @return A file content object with metadata and text body
	 */
	IFileContent extractContent(File file) throws IOException;
}
