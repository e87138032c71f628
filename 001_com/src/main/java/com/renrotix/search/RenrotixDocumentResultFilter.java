/*
 * Gives each search document a result key made of a prefix and an id. A file and an element with
 * the same number therefore never share a key.
 */
package com.renrotix.search;

import com.renrotix.search.document.IDocumentResultFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IndexField;

public class RenrotixDocumentResultFilter implements IDocumentResultFilter {

    private static final String NO_ELEMENT = "NOELEMENT";

    public RenrotixDocumentResultFilter() {
    }

    @Override
    public String getResultKey(IIndexDocument document) {
        // The file id is checked first, so a document with both fields is keyed by its file. For
        // example, file.id 12 gives "file.12".
        IndexField fileField = document.getField("file.id");
        if (fileField != null) {
            return "file." + fileField.getValue();
        }

        IndexField elementField = document.getField("element.id");
        if (elementField != null) {
            return "element." + elementField.getValue();
        }

        // Documents with neither field all fall back to the shared key "NOELEMENT".
        return NO_ELEMENT;
    }

}
