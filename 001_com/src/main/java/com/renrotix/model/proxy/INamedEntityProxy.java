/*
 * Adds a display name to the server id of IScopeEntityProxy.
 */
package com.renrotix.model.proxy;

public interface INamedEntityProxy extends IScopeEntityProxy {

    String getName();

}
