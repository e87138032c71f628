/*
 * An element proxy whose isNode test answers true, while every other kind test stays false as
 * inherited.
 */
package com.renrotix.model.proxy;

public class RenrotixNodeProxy extends RenrotixElementProxy {

    private static final long serialVersionUID = 1L;

    public RenrotixNodeProxy(Long serverId, String name) {
        super(serverId, name);
    }

    @Override
    public boolean isNode() {
        return true;
    }
}
