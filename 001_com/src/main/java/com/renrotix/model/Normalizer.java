/*
 * Splits a comma-separated string, keeps the items findAllNonEmpty returns, and joins them again
 * with commas.
 */
package com.renrotix.model;

import com.renrotix.util.StringUtils;

import java.util.List;

public class Normalizer {

    public static String normalizeWhitespace(String items) {
        String[] itemsArray = items.split(",");

        List<String> nes = StringUtils.findAllNonEmpty(itemsArray);
        return String.join(",", nes);
    }

}
