package com.quanonia.grails.plugins.dynamiccontroller;

import groovy.lang.Closure;

/**
 * Dynamic Controller: Implementors signal they are a source for a Closure that
 * can be used as an action in a dynamic controller.
 */
public interface ClosureSource {
    /**
     * Returns the closure to register as an action of the dynamic controller.
     */
    public Closure getClosure();
}
