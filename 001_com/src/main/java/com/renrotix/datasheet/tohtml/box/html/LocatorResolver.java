package com.renrotix.datasheet.tohtml.box.html;

import com.renrotix.model.proxy.Locator;

import java.net.URI;

/**
 * Resolver for a locator.
 *
 */
public interface LocatorResolver {

    /**
     * Resolve the locator.
     *
     * @param locator the locator
     * @return the url
     */
    URI resolve(Locator locator);
}
