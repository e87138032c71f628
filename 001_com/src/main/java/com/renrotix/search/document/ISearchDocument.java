/*
 * A document ready for indexing, giving its boost, its identifying fields and two separate forms
 * of searchable content.
 */
package com.renrotix.search.document;

public interface ISearchDocument extends IIndexDocument {

	float getBoost();

	DocumentIdentifier getIdentifier();

	String getLuceneSearchableContent();

	String getKanbanSearchableContent();

}
