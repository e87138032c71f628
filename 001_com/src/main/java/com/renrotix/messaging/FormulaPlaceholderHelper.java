package com.renrotix.messaging;

import com.renrotix.model.element.RenrotixElement;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Fills placeholders in texts that formulas produce, e.g. message bodies of formula actions.
 */
public final class FormulaPlaceholderHelper {

    /**
     * The placeholder that stands for a link to the element the formula runs on.
     */
    static final String DEEPLINK_PLACEHOLDER = "[DEEPLINK]";

    private FormulaPlaceholderHelper() {
    }

    /**
     * Replaces every deeplink placeholder with a link to the element: an anchor named after the
     * element in HTML text, the bare link path in plain text. Text without a placeholder, or
     * without an element, is returned unchanged.
     */
    public static String setDeeplink(final RenrotixElement element, final String text, final boolean html) {
        if (text == null || element == null || !text.contains(DEEPLINK_PLACEHOLDER)) {
            return text;
        }
        final String link = "/element/" + element.getId();
        final String replacement = html
                ? "<a href=\"" + link + "\">" + StringEscapeUtils.escapeHtml4(element.getName()) + "</a>"
                : link;
        return text.replace(DEEPLINK_PLACEHOLDER, replacement);
    }
}
