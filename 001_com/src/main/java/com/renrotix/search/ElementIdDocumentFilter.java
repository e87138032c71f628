/*
 * Accepts only index documents whose "element.id" field holds one of a given set of element ids.
 * Documents without that field are rejected.
 */
package com.renrotix.search;

import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IndexField;

import java.util.Set;

public class ElementIdDocumentFilter implements IDocumentFilter {

    private Set<Long> elementIds;

    public ElementIdDocumentFilter(Set<Long> elementIds) {
        this.elementIds = elementIds;
    }

    @Override
    public boolean allowDocument(IIndexDocument document) {
        IndexField field = document.getField("element.id");
        if (field == null) {
            return false;
        }
        // The field is read as a Long and looked up in the set. The set is kept as given, so later
        // changes by the caller change what this filter accepts.
        Long elementId = field.getValueAsLong();
        return elementIds.contains(elementId);
    }

}
