/*
 * Builds a CSS icon class "ui-icon-<category>-<color>" for a message. The color comes from the
 * traffic light value. The category part is the lower-cased category name, or a state-specific
 * name for State Change messages found by searching the message text.
 */
package com.renrotix.mobile;

import com.renrotix.system.MessageCategory;
import com.renrotix.system.RenrotixMessage;

/**
 * UI helper methods for mobile apps
 */

public final class MessageHelper {

    /**
     * For example, category "State Change", text containing "ACTIVE" and color "YELLOW" give
     * "ui-icon-state-active-yellow".
     */
    public static String getMessageIconClass(RenrotixMessage message) {
        return "ui-icon-" + getMessageIconCategory(message) + "-" + getMessageIconColor(message);
    }

    private static String getMessageIconColor(RenrotixMessage message) {
        String trafficLightColor = message.getTrafficLightColor();
        if ("RED".equals(trafficLightColor)) {
            return "red";
        } else if ("YELLOW".equals(trafficLightColor)) {
            return "yellow";
        } else if ("GREEN".equals(trafficLightColor)) {
            return "green";
        } else {
            // Any other value, including null, falls back to blue.
            return "blue";
        }
    }

    private static String getMessageIconCategory(RenrotixMessage message) {
        MessageCategory category = message.getCategory();

        // A missing category or an empty name both map to the generic "message" icon.
        if (category == null) {
            return "message";
        }

        final String categoryName = category.getName();
        if (categoryName == null || categoryName.isEmpty()) {
            return "message";
        } else {
            if ("State Change".equals(categoryName)) {
                // distinguish between specified state
                String messageText = message.getMessage();
                // Plain substring checks in a fixed order, so the first match wins: a text
                // containing both "IN_PLANNING" and "ACTIVE" yields state-in_planning.
                if (messageText.contains("IN_PLANNING")) {
                    return "state-in_planning";
                } else if (messageText.contains("ACTIVE")) {
                    return "state-active";
                } else if (messageText.contains("ON_HOLD")) {
                    return "state-on_hold";
                } else if (messageText.contains("CLOSED")) {
                    return "state-closed";
                } else if (messageText.contains("ARCHIVED")) {
                    return "state-archived";
                } else if (messageText.contains("REJECTED")) {
                    return "state-rejected";
                }

                // if message does not contain any state ID, don't provide state-related icon
                return "message";
            } else {
                // Lower-casing uses the default locale.
                return categoryName.toLowerCase();
            }
        }
    }
}
