/*
 * Memoizes elements by id for the cache's lifetime, loading each miss through the element DAO
 * holder and storing it for later calls.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.model.element.RenrotixElement;

import java.util.HashMap;
import java.util.Map;

public class RenrotixElementCache {
    private final ElementDAOHolder elementDAOHolder;
    private final Map<Long, RenrotixElement> cache;
    
    public RenrotixElementCache(ElementDAOHolder elementDAOHolder) {
        this.elementDAOHolder = elementDAOHolder;
        this.cache = new HashMap<Long, RenrotixElement>();
    }
    
    public RenrotixElement get(Long elementId) {
        RenrotixElement element = cache.get(elementId);
        // A null result is stored too, but because a miss is detected by null, such an id is
        // loaded again on every call.
        if (element == null) {
            element = elementDAOHolder.get(elementId);
            cache.put(elementId, element);
        }
        return element;
    }
}
