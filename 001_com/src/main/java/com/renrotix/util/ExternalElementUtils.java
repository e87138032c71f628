/*
 * Linear search returning the first element whose external ID equals the given one, or null when
 * none matches or the collection is empty.
 */
package com.renrotix.util;

import com.renrotix.model.etl.ExternalElement;

import java.util.Collection;

public class ExternalElementUtils {


    public static ExternalElement findByExternalId(Collection<ExternalElement> elements, String externalId) {
        for (ExternalElement element : elements) {
            if (element.getExternalID().equals(externalId))
                return element;
        }
        return null;
    }
}
