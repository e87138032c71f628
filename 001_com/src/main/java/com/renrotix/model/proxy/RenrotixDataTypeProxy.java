package com.renrotix.model.proxy;

/**
 * A type that has a datasheet.
 */
public class RenrotixDataTypeProxy extends RenrotixSimpleTypeProxy {

    private static final long serialVersionUID = 1L;

    public RenrotixDataTypeProxy(Long serverId, String name) {
        super(serverId, name);
    }
}
