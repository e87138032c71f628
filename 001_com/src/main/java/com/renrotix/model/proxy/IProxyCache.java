/*
 * Declares a cache of proxies with paired get and put methods for four kinds of key: element,
 * type, aspect for root nodes, and id for simple types. Implementations define what clear and
 * dirtyCheck do.
 */
package com.renrotix.model.proxy;

import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixType;

public interface IProxyCache {

    void clear();

    void dirtyCheck();

    RenrotixElementProxy get(RenrotixElement element);

    RenrotixSimpleTypeProxy get(RenrotixType type);

    void put(RenrotixElement element, RenrotixElementProxy proxy);

    void put(RenrotixType type, RenrotixSimpleTypeProxy proxy);

    RenrotixNodeProxy getRootNode(RenrotixAspect aspect);

    void putRootNode(RenrotixAspect aspect, RenrotixNodeProxy rootNode);

    RenrotixSimpleTypeProxy getSimpleType(Long id);

    void putSimpleType(Long id, RenrotixSimpleTypeProxy type);

}
