/*
 * Holds the server id and name of a type and exposes them through the named-entity getters.
 * Data-type and connection-type proxies build on it.
 */
package com.renrotix.model.proxy;

import java.io.Serializable;

/**
 * Client-side view of a type: its server id and name.
 */
public class RenrotixSimpleTypeProxy implements INamedEntityProxy, Serializable {

    private static final long serialVersionUID = 1L;

    private final Long serverId;
    private final String name;

    /**
     * Stores whatever it is given, null included; nothing is checked here.
     */
    public RenrotixSimpleTypeProxy(Long serverId, String name) {
        this.serverId = serverId;
        this.name = name;
    }

    @Override
    public Long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }
}
