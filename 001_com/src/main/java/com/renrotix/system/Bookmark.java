package com.renrotix.system;

/**
 * A named bookmark of a user.
 */
public class Bookmark {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
