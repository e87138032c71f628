/*
 * Root entity contract: anything that exposes a Long id.
 */
package com.renrotix.model;

public interface IScopeEntity {

    public Long getId();

}
