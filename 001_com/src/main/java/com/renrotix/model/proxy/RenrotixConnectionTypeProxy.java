/*
 * Marks a data-type proxy as a connection type; it adds no state of its own.
 */
package com.renrotix.model.proxy;

public class RenrotixConnectionTypeProxy extends RenrotixDataTypeProxy {

    private static final long serialVersionUID = 1L;

    public RenrotixConnectionTypeProxy(Long serverId, String name) {
        super(serverId, name);
    }
}
