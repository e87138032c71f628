package com.renrotix.model;

import java.util.EnumSet;
import java.util.Set;

/**
 * The stored names are lower case and differ from the constant names, so lookups must go through
 * findByName, not valueOf.
 */
public enum EValueFormat {
    CURRENCY("currency"), HTML("html"), COLOR("color"), PHONE("phone"), AVATAR("avatar"), FREEHAND("freehand"),
    USER_NAME("user_name"), USER_EMAIL("user_email"), EXTENDED("extended"), PREVIEW("preview");

    public static final Set<EValueFormat> ACCOUNT_RELATED = EnumSet.of(AVATAR, USER_NAME, USER_EMAIL);

    private final String name;

    EValueFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the EValueFormat that represents the given name.
     *
     * @param name of the searched EValueFormat
     * @return the searched EValueFormat or null if no such exists
     */
    public static EValueFormat findByName(final String name) {
        // Matching is case-sensitive; "CURRENCY" or a null name yields null rather than an
        // exception.
        for (final EValueFormat column : values()) {
            if (column.name.equals(name)) {
                return column;
            }
        }
        return null;
    }

}
