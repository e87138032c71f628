package com.renrotix.formula.parser.elementref;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the hierarchical element references of a formula: {@code :<top level>}, {@code $<aspect>},
 * {@code !<node>} and {@code §<connection>}, each followed by digits and chained from the top
 * level down, e.g. {@code :1$2!3} or {@code !5}. An entry part such as {@code #6} in
 * {@code !5#6} is not part of the reference. Free text in braces is skipped.
 */
public final class ElementRefParser {

    private static final String PREFIXES = ":$!\u00a7";

    private ElementRefParser() {
    }

    /**
     * A reference and its place in the formula; startPos is inclusive, endPos exclusive. The level
     * ids the reference does not name are null.
     */
    public static class ElementRef {
        public int startPos;
        public int endPos;
        public Long topLevelId;
        public Long aspectId;
        public Long nodeId;
        public Long connectionId;

        /**
         * The id of the most specific level named.
         */
        public Long getId() {
            if (connectionId != null) {
                return connectionId;
            }
            if (nodeId != null) {
                return nodeId;
            }
            return aspectId != null ? aspectId : topLevelId;
        }
    }

    /**
     * Returns the references ordered by position; they never overlap.
     *
     * @throws ParseException if a brace of free text is not closed, or an id is too long for a long
     */
    public static List<ElementRef> findAllReferences(final String formula) throws ParseException {
        final List<ElementRef> references = new ArrayList<>();
        final int length = formula.length();
        int i = 0;
        while (i < length) {
            final char c = formula.charAt(i);
            if (c == '{') {
                i = skipFreeText(formula, i);
            } else if (startsLevel(formula, i, 0)) {
                final ElementRef ref = new ElementRef();
                ref.startPos = i;
                int level = 0;
                while (i < length && startsLevel(formula, i, level)) {
                    final int prefixLevel = PREFIXES.indexOf(formula.charAt(i));
                    int end = i + 1;
                    while (end < length && Character.isDigit(formula.charAt(end))) {
                        end++;
                    }
                    final Long id = parseLong(formula.substring(i + 1, end));
                    if (prefixLevel == 0) {
                        ref.topLevelId = id;
                    } else if (prefixLevel == 1) {
                        ref.aspectId = id;
                    } else if (prefixLevel == 2) {
                        ref.nodeId = id;
                    } else {
                        ref.connectionId = id;
                    }
                    level = prefixLevel + 1;
                    i = end;
                }
                ref.endPos = i;
                references.add(ref);
            } else {
                i++;
            }
        }
        return references;
    }

    /**
     * True if a level prefix at or below minLevel, followed by a digit, starts at index.
     */
    private static boolean startsLevel(final String formula, final int index, final int minLevel) {
        final int prefixLevel = PREFIXES.indexOf(formula.charAt(index));
        return prefixLevel >= minLevel && index + 1 < formula.length() && Character.isDigit(formula.charAt(index + 1));
    }

    /**
     * Returns the index after the brace that closes the one at start, counting nested braces.
     */
    static int skipFreeText(final String formula, final int start) throws ParseException {
        int depth = 0;
        for (int i = start; i < formula.length(); i++) {
            if (formula.charAt(i) == '{') {
                depth++;
            } else if (formula.charAt(i) == '}' && --depth == 0) {
                return i + 1;
            }
        }
        throw new ParseException("Unclosed free text starting at position " + start);
    }

    private static Long parseLong(final String digits) throws ParseException {
        try {
            return Long.valueOf(digits);
        } catch (final NumberFormatException e) {
            throw new ParseException("Invalid id " + digits);
        }
    }
}
