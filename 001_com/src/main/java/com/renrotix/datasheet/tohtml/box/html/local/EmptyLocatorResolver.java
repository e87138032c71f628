package com.renrotix.datasheet.tohtml.box.html.local;

import com.renrotix.datasheet.tohtml.box.html.LocatorResolver;
import com.renrotix.model.proxy.Locator;

import java.net.URI;

/**
 * For documents read outside the application: element links get no link target.
 */
public class EmptyLocatorResolver implements LocatorResolver {

    @Override
    public URI resolve(Locator locator) {
        return null;
    }
}
