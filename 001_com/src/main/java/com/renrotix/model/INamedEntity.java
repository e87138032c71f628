/*
 * Entity with an id that also exposes a name and a separate debug name.
 */
package com.renrotix.model;

public interface INamedEntity extends IScopeEntity {

    public String getName();
    public String getDebugName();

}
