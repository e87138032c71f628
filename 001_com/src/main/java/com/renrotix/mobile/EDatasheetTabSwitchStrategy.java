package com.renrotix.mobile;

import java.util.List;

/**
 * Defines the strategy in switching between datasheet tabs when there are unsaved changes on the currently selected tab.
 */

public enum EDatasheetTabSwitchStrategy {
    /**
     * Discard changes on current tab when switching to another tab
     */
    DISCARD("discard"),

    /**
     * Save changes on current tab when switching to another tab
     */
    SAVE("save");

    /**
     * Lower-case string form, separate from the constant name returned by name().
     */
    private final String name;

    /**
     * All enumeration values as string list
     */
    public static final List<String> ALL = List.of(
            DISCARD.name, SAVE.name
    );

    EDatasheetTabSwitchStrategy(String name) {
        this.name = name;
    }
}
