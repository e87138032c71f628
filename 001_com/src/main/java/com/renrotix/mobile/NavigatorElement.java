package com.renrotix.mobile;

import com.renrotix.model.EState;

/**
 * An element as listed in the mobile navigator: id, name and state.
 */
public class NavigatorElement {
    private final Long id;
    private final String name;
    private final EState state;

    public NavigatorElement(Long id, String name, EState state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public EState getState() {
        return state;
    }
}
