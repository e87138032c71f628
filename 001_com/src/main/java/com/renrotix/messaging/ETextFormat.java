package com.renrotix.messaging;

/**
 * Defines the text format for a notification sent to the recipient
 */

public enum ETextFormat {
    /**
     * The text is a plain text
     */
    TLF,
    /**
     * The text contains HTML markup
     */
    HTML
}
