package com.renrotix.model.proxy;

/**
 * Client-side view of an element: its server id and name. The subclasses tell the element kind;
 * every kind test is false here.
 */
public abstract class RenrotixElementProxy extends RenrotixElementDescription implements INamedEntityProxy {

    private static final long serialVersionUID = 1L;

    private final Long serverId;
    private final String name;

    protected RenrotixElementProxy(Long serverId, String name) {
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

    public boolean isObject() {
        return false;
    }

    public boolean isProcess() {
        return false;
    }

    public boolean isAspect() {
        return false;
    }

    public boolean isNode() {
        return false;
    }

    public boolean isConnection() {
        return false;
    }
}
