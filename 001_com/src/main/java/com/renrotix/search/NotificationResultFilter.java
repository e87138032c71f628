/*
 * Maps each search document to a result key: the raw "notification.id" value. Documents of the
 * same notification therefore share a key.
 */
package com.renrotix.search;

import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IndexField;

public class NotificationResultFilter implements IDocumentResultFilter {

    private static final String NO_ELEMENT = "NOELEMENT";

    public NotificationResultFilter() {
    }

    @Override
    public String getResultKey(IIndexDocument document) {
        IndexField field = document.getField("notification.id");
        if (field != null) {
            return field.getValue();
        }
        // Documents without that field all share the single key "NOELEMENT".
        return NO_ELEMENT;
    }

}
