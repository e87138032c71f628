/*
 * Contract for import sources supplying elements and their parent headers.
 */
package com.renrotix.imports;

import java.util.List;

public interface ElementImportExtractor {
	
	public List<ImportElement> getElementsToImport();
	
	public List<ImportHeader> getParentHeaders();
	
}
