package com.renrotix.datasheet.button.actionbutton.setvalue;

/**
 * Selects which element's entry a set-value action button writes to.
 */
public enum ESetValueTargetRelation {
    /**
     * The entry at the target element is set.
     */
    THIS,
    /**
     * The entry at the linked elements is set.
     */
    LINKS,
    /**
     * The entry at an element with a concrete element id is set.
     */
    ABSOLUTE
}
