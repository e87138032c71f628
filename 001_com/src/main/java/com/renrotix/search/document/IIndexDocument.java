/*
 * Read access to a document's fields, either one by name or all of them.
 */
package com.renrotix.search.document;

import java.util.List;

public interface IIndexDocument {

	IndexField getField(String name);
	List<IndexField> getFields();	
}
