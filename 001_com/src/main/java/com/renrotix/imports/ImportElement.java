package com.renrotix.imports;

/**
 * One element that an {@link ElementImportExtractor} found to import.
 */
public class ImportElement {
}
