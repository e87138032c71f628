/*
 * Declares the id a proxy reports for its entity; ElementLinkProxy supplies its Locator id.
 */
package com.renrotix.model.proxy;

public interface IScopeEntityProxy {

    Long getServerId();

}
