/*
 * Element proxy for an aspect: it passes the server id and name to the base class and answers true
 * to isAspect.
 */
package com.renrotix.model.proxy;

public class RenrotixAspectProxy extends RenrotixElementProxy {

    private static final long serialVersionUID = 1L;

    public RenrotixAspectProxy(Long serverId, String name) {
        super(serverId, name);
    }

    @Override
    public boolean isAspect() {
        return true;
    }
}
