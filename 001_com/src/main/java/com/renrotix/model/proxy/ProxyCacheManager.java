/*
 * Keeps four separate concurrent maps: elements, types, root nodes by aspect id, and simple types
 * by a bare id. Each get looks up the id of the given entity and returns the cached proxy or null,
 * and each put replaces any entry with the same id. Because lookups go by id alone, a different
 * instance with an equal id hits the proxy cached for the earlier one.
 */
package com.renrotix.model.proxy;

import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe IProxyCache keyed by database id. Each element, type or aspect entry keeps the
 * entity it was built from, so dirtyCheck can drop the proxies of entities terminated since.
 */
public class ProxyCacheManager implements IProxyCache {

    /**
     * Each value pairs the entity with its proxy so that dirtyCheck can test the validUntil of the
     * entity stored at put time, not of the one later passed to get.
     */
    private final Map<Long, Map.Entry<RenrotixElement, RenrotixElementProxy>> elements = new ConcurrentHashMap<>();
    private final Map<Long, Map.Entry<RenrotixType, RenrotixSimpleTypeProxy>> types = new ConcurrentHashMap<>();
    private final Map<Long, Map.Entry<RenrotixAspect, RenrotixNodeProxy>> rootNodes = new ConcurrentHashMap<>();
    private final Map<Long, RenrotixSimpleTypeProxy> simpleTypes = new ConcurrentHashMap<>();

    @Override
    public void clear() {
        // This is the only step that ever removes simple types, since dirtyCheck leaves them
        // alone.
        elements.clear();
        types.clear();
        rootNodes.clear();
        simpleTypes.clear();
    }

    /**
     * Drops element, type and root node entries whose entity has a validUntil date by now. Simple
     * types cached by id alone are kept.
     */
    @Override
    public void dirtyCheck() {
        // removeIf on the values view of a ConcurrentHashMap removes the whole mapping, and each
        // entity is tested at the moment of the check.
        elements.values().removeIf(entry -> entry.getKey().getValidUntil() != null);
        types.values().removeIf(entry -> entry.getKey().getValidUntil() != null);
        rootNodes.values().removeIf(entry -> entry.getKey().getValidUntil() != null);
    }

    @Override
    public RenrotixElementProxy get(RenrotixElement element) {
        Map.Entry<RenrotixElement, RenrotixElementProxy> entry = elements.get(element.getId());
        return entry != null ? entry.getValue() : null;
    }

    @Override
    public RenrotixSimpleTypeProxy get(RenrotixType type) {
        Map.Entry<RenrotixType, RenrotixSimpleTypeProxy> entry = types.get(type.getId());
        return entry != null ? entry.getValue() : null;
    }

    @Override
    public void put(RenrotixElement element, RenrotixElementProxy proxy) {
        // A later put for the same id replaces both the stored entity and its proxy.
        elements.put(element.getId(), new SimpleImmutableEntry<>(element, proxy));
    }

    @Override
    public void put(RenrotixType type, RenrotixSimpleTypeProxy proxy) {
        types.put(type.getId(), new SimpleImmutableEntry<>(type, proxy));
    }

    @Override
    public RenrotixNodeProxy getRootNode(RenrotixAspect aspect) {
        Map.Entry<RenrotixAspect, RenrotixNodeProxy> entry = rootNodes.get(aspect.getId());
        return entry != null ? entry.getValue() : null;
    }

    @Override
    public void putRootNode(RenrotixAspect aspect, RenrotixNodeProxy rootNode) {
        rootNodes.put(aspect.getId(), new SimpleImmutableEntry<>(aspect, rootNode));
    }

    @Override
    public RenrotixSimpleTypeProxy getSimpleType(Long id) {
        return simpleTypes.get(id);
    }

    @Override
    public void putSimpleType(Long id, RenrotixSimpleTypeProxy type) {
        // Simple types have no entity stored beside them, so no validity check can drop them; a
        // put with the same id only overwrites the entry.
        simpleTypes.put(id, type);
    }
}
