package com.renrotix.datasheet;

/**
 * Tells formulas apart from plain values: a formula is text that starts with "=" (leading
 * whitespace allowed) followed by something.
 */
public final class Formula {

    private Formula() {
    }

    public static boolean isFormula(final String value) {
        if (value == null) {
            return false;
        }
        final String trimmed = value.trim();
        return trimmed.length() > 1 && trimmed.charAt(0) == '=';
    }
}
