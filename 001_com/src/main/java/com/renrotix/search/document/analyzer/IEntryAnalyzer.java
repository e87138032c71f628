package com.renrotix.search.document.analyzer;

import com.renrotix.search.document.IndexField;

import java.util.List;

/**
 * An interface dedicated to produce the document field list for a datasheet entry in an element document
 */
public interface IEntryAnalyzer {
	/**
	 * @return The title/name of the entry
	 */
	String getTitle();

	/**
	 * Returns the string representation of the datasheet entry value, in a format suitable for full text indexing
	 */
	String toText();

	/**
	 * @return Returns the fields that should be indexed
	 */
	List<IndexField> getFields();

	/**
	 * @param appendable An appendable string builder. Appends the title and the string representation of the datasheet entry value, in a format suitable for full text indexing
	 */
	void appendTitleAndText(StringBuilder appendable);

	/**
	 * @param appendable An appendable string builder. Appends the string representation of the datasheet entry value, in a format suitable for full text indexing
	 */
	void appendText(StringBuilder appendable);
}
