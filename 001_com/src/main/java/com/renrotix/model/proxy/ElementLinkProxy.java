/*
 * Pairs a Locator with a display name so a link to an element can be passed around without the
 * element itself. The Locator holds the object, aspect, node and connection ids plus an imaginary
 * flag. The static create methods ask Locator.createLocator for the position and copy the
 * element's name. Equality and hashing add the name to whatever Locator compares.
 */
package com.renrotix.model.proxy;

import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class ElementLinkProxy extends Locator implements INamedEntityProxy {

    public static final String NAME_SEPARATOR = ": ";

    private static final long serialVersionUID = 477588222L;

    private String name;

    /**
     * The Locator part is left to Locator's no-argument constructor, and the name starts empty
     * rather than null.
     */
    public ElementLinkProxy() {
        name = "";
    }

    /**
     * Delegates with the imaginary flag set to false.
     */
    public ElementLinkProxy(String name, Long objectId, Long aspectId, Long nodeId, Long connectionId) {
        this(name, objectId, aspectId, nodeId, connectionId, false);
    }

    public ElementLinkProxy(String name, Long objectId, Long aspectId, Long nodeId, Long connectionId,
            boolean isImaginary) {
        super(objectId, aspectId, nodeId, connectionId, isImaginary);
        this.name = name;
    }

    public static ElementLinkProxy create(RenrotixElement element) {
        Locator locator = Locator.createLocator(element);
        return create(locator, element.getName());
    }

    /**
     * Builds one proxy per element, in list order. An empty list gives an empty, mutable
     * ArrayList.
     */
    public static List<ElementLinkProxy> create(List<RenrotixElement> elements) {
        List<ElementLinkProxy> result = new ArrayList<>();
        for (RenrotixElement element : elements) {
            Locator locator = Locator.createLocator(element);
            result.add(create(locator, element.getName()));
        }
        return result;
    }

    /**
     * A null locator still yields a proxy that carries the name, with all four ids null and the
     * imaginary flag false.
     */
    public static ElementLinkProxy create(Locator locator, String name) {
        if (locator != null) {
            return new ElementLinkProxy(name, locator.objectId, locator.aspectId, locator.nodeId, locator
                    .connectionId, locator.isImaginary);
        } else {
            return new ElementLinkProxy(name, null, null, null, null);
        }
    }

    @Override
    public Long getServerId() {
        // The server id is whatever Locator.getId returns for this link.
        return getId();
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String newName) {
        name = newName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        if (!super.equals(o)) { return false; }

        ElementLinkProxy that = (ElementLinkProxy) o;

        // Two links are equal only if Locator's equals holds and the names match, where two null
        // names count as equal.
        if (name != null ? !name.equals(that.name) : that.name != null) { return false; }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Follows the same rule as equals, with a null name adding 0 to the hash.
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
