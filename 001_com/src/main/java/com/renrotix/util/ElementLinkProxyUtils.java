/*
 * Declares no members and only inherits what NamedEntityProxyUtils provides.
 */
package com.renrotix.util;

public class ElementLinkProxyUtils extends NamedEntityProxyUtils {

}
