package com.renrotix.datasheet;

/**
 * Used as the state of a {@link DatasheetEntryValue}.
 */
public enum EntryValueState {
    /**
     * The default state, where the value can be safely used.
     */
    VALID(0),
    /**
     * Shows that the entry is not yet created in any layout and there is no evaluated value for it.
     */
    NOT_SET(1),
    /**
     * The formula cannot be parsed or has structural problems like cycles.
     */
    NOT_EVALUABLE(2),
    /**
     * Shown for everyone: evaluated value is null.
     */
    DELETED(3);
    private static final long serialVersionUID = 543239142L;
    private final int code;

    private EntryValueState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Lists always report VALID. The states of single list items are not considered.
     */
    public static EntryValueState getStateForList() {
        return VALID;
        // TODO no information on a state of a sub-part of of a list (state DELETED when just one element of the list is DELETED?)
    }

    /**
     * Matches the constant name exactly and case-sensitively. Unknown text throws
     * IllegalArgumentException, and null text throws NullPointerException.
     */
    public static EntryValueState parseState(String stateAsText) {
        for (EntryValueState state: values()) {
            if (stateAsText.equals(state.toString())) {
                return state;
            }
        }
        throw new IllegalArgumentException(stateAsText + " is no a valid EntryValueState!");
    }

    /**
     * Unknown codes fall back to VALID instead of failing, unlike parseState.
     */
    public static EntryValueState getByCode(int code) {
        for (EntryValueState state: values()) {
            if (state.code == code) {
                return state;
            }
        }
        return VALID;
    }
}
