/*
 * Converts model objects into client proxies. The name cache given at construction is only held
 * and handed out through getNameCache. The entry conversion is static and needs no instance.
 */
package com.renrotix.model.proxy;

import com.renrotix.datasheet.proxy.DatasheetEntryProxy;
import com.renrotix.model.cache.NameCache;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.type.RenrotixConnectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds client-side proxies from model objects.
 */
public class ModelProxyFactory {

    private final NameCache nameCache;

    public ModelProxyFactory(NameCache nameCache) {
        this.nameCache = nameCache;
    }

    public NameCache getNameCache() {
        return nameCache;
    }

    /**
     * One proxy per entry, in iteration order.
     */
    public static List<DatasheetEntryProxy> createDatasheetEntryProxiesFor(Collection<DatasheetEntry> entries) {
        // The list is presized to the collection's size, and an empty collection gives an empty
        // list.
        List<DatasheetEntryProxy> proxies = new ArrayList<>(entries.size());
        for (DatasheetEntry entry : entries) {
            proxies.add(new DatasheetEntryProxy(entry));
        }
        return proxies;
    }

    public RenrotixConnectionTypeProxy createConnectionTypeProxyFor(RenrotixConnectionType connectionType) {
        // The proxy carries only the type's id and name.
        return new RenrotixConnectionTypeProxy(connectionType.getId(), connectionType.getName());
    }
}
