/*
 * Checks two fields of each index document to decide whether it belongs to one user. A missing
 * field rejects the document.
 */
package com.renrotix.search;

import com.renrotix.search.document.IDocumentFilter;
import com.renrotix.search.document.IIndexDocument;
import com.renrotix.search.document.IndexField;

/**
 * Only allows notification documents whose recipient id matches the given user id.
 */
public class NotificationIdDocumentFilter implements IDocumentFilter {

    private Long userId;

    /**
     * Constructor.
     *
     * @param  userId user id
     */
    public NotificationIdDocumentFilter(Long userId) {
        this.userId = userId;
    }

    @Override
    public boolean allowDocument(IIndexDocument document) {
        // Only the presence of the notification id is checked; its value is not compared.
        IndexField documentField = document.getField("notification.id");
        if (documentField == null) {
            return false;
        }

        IndexField recipientField = document.getField("recipient.id");
        if (recipientField == null) {
            return false;
        }

        Long recipientId = recipientField.getValueAsLong();

        // Uses Long.equals, so a null userId matches no document.
        return recipientId.equals(userId);
    }


}
