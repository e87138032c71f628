/*
 * Chooses which element name or names to show for a Locator. Each constant picks one or two ids
 * from the locator, looks each one up with NameCache.fetchElementName, and joins a pair with ": ".
 * Constants with their own body throw IllegalArgumentException for connection locators, and for a
 * zero node or aspect id where they read one, before any lookup. getTargetLabelFor resolves a
 * constant from its stored name string.
 */
package com.renrotix.model;

import com.renrotix.model.cache.NameCache;
import com.renrotix.model.proxy.Locator;

public enum ETargetLabel {
    LABEL_ELEMENT("LABEL_ELEMENT"), // just the Element's name
    LABEL_NODE("LABEL_NODE") {
        @Override
        public String getElementName(final Locator value, final NameCache nameCache) {
            // A zero node id or a connection locator is rejected before the cache is asked; a null
            // locator throws NullPointerException here.
            if (value.getNodeId() == 0 || value.isConnectionLocator()) {
                throw new IllegalArgumentException("You want to retrieve the node name for " + value.toString());
            }

            return nameCache.fetchElementName(value.getNodeId());
        }
    },
    LABEL_ASPECT("LABEL_ASPECT") {
        @Override
        public String getElementName(final Locator value, final NameCache nameCache) {
            if (value.getAspectId() == 0 || value.isConnectionLocator()) {
                throw new IllegalArgumentException("You want to retrieve the aspect name for " + value.toString());
            }

            return nameCache.fetchElementName(value.getAspectId());
        }
    },
    LABEL_ASPECT_NODE("LABEL_ASPECT_NODE") {
        @Override
        public String getElementName(final Locator value, final NameCache nameCache) {
            // Both the aspect and the node id must be non-zero; the result has the form "aspect
            // name: node name".
            if (value.getAspectId() == 0 || value.getNodeId() == 0 || value.isConnectionLocator()) {
                throw new IllegalArgumentException("You want to retrieve the aspect + node name for " + value.toString());
            }

            return nameCache.fetchElementName(value.getAspectId()) + ": " + nameCache.fetchElementName(value.getNodeId());
        }
    },
    LABEL_TLE("LABEL_TLE") {
        @Override
        public String getElementName(final Locator value, final NameCache nameCache) {
            // Only connection locators are rejected here; the object id is not checked for zero.
            if (value.isConnectionLocator()) {
                throw new IllegalArgumentException("You want to retrieve the toplevel name for " + value.toString());
            }
            return nameCache.fetchElementName(value.getObjectId());
        }
    },
    LABEL_TLE_NODE("LABEL_TLE_NODE") {
        @Override
        public String getElementName(final Locator value, final NameCache nameCache) {
            if (value.getNodeId() == 0 || value.isConnectionLocator()) {
                throw new IllegalArgumentException("You want to retrieve the toplevel + node name for " + value.toString());
            }

            // Object name comes first and node name second, for example "object name: node name".
            return nameCache.fetchElementName(value.getObjectId()) + ": " + nameCache.fetchElementName(value.getNodeId());
        }
    };
    private String name;

    ETargetLabel(String name) {
        this.name = name;
    }

    /**
     * Matches the stored name exactly and case-sensitively; null or an unknown name throws
     * IllegalArgumentException rather than returning null.
     */
    public static ETargetLabel getTargetLabelFor(final String targetLabelName) {
        for (final ETargetLabel targetLabel : ETargetLabel.values()) {
            if (targetLabel.name.equals(targetLabelName)) {
                return targetLabel;
            }
        }
        throw new IllegalArgumentException(targetLabelName + " is a unknown value for " + ETargetLabel.class);
    }


    /**
     * LABEL_ELEMENT is the only constant without its own body, so it alone uses this default,
     * which reads getId and does no checks.
     */
    public String getElementName(final Locator value, final NameCache nameCache) {
        return nameCache.fetchElementName(value.getId());
    }

    public String getName() {
        return name;
    }
}
