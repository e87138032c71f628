package com.renrotix.system;

import java.util.Collections;
import java.util.List;

/**
 * The category of a message; users subscribe to messages per category.
 */
public class MessageCategory {

    /**
     * The categories every user gets a default subscription for.
     */
    public static final List<String> STANDARD_CATEGORIES = Collections.singletonList("State Change");

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
