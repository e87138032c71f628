/*
 * A top-level element proxy that carries its aspect proxies and answers the object and process
 * kind tests from a single flag.
 */
package com.renrotix.model.proxy;

import java.util.List;

/**
 * A top level element, either an object or a process, with its aspects.
 */
public class RenrotixTopLevelProxy extends RenrotixElementProxy {

    private static final long serialVersionUID = 1L;

    /**
     * True makes isProcess true and isObject false, so exactly one of the two tests holds for each
     * instance.
     */
    private final boolean process;
    private final List<RenrotixAspectProxy> renrotixAspects;

    public RenrotixTopLevelProxy(Long serverId, String name, boolean process, List<RenrotixAspectProxy> renrotixAspects) {
        super(serverId, name);
        this.process = process;
        // The list is kept as passed, so later changes to the caller's list show through
        // getRenrotixAspects.
        this.renrotixAspects = renrotixAspects;
    }

    public List<RenrotixAspectProxy> getRenrotixAspects() {
        return renrotixAspects;
    }

    @Override
    public boolean isObject() {
        return !process;
    }

    @Override
    public boolean isProcess() {
        return process;
    }
}
