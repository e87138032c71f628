/*
 * Rewrites relative entry references, written as '#' followed by digits, using a map from old to
 * new entry ids. Ids not in the map and strings that are not formulas are left alone. The scan
 * starts at index 1 and jumps over brace comments, nested braces included, through skipComment. A
 * '#' with a digit right before it is treated as part of an absolute reference and left unchanged.
 */
package com.renrotix.formula.replace;

import com.renrotix.datasheet.Formula;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Replaces the ids of relative entry references within a formula.
 */
public class RelativeEntryReferenceReplacer {
    /**
     * Keys are old entry ids, values their replacements.
     */
    private final Map<Long, Long> replacements;

    public RelativeEntryReferenceReplacer(final Map<Long, Long> replacements) {
        this.replacements = replacements;
    }

    public String replace(final String oldFormula) {
        if (!Formula.isFormula(oldFormula)) {
            return oldFormula;
        }

        String newFormula = oldFormula;
        int lastIndex = newFormula.length() - 1;
        int fromIndex = 1;
        int commentIndex = newFormula.indexOf('{', fromIndex);
        int entryIndex = newFormula.indexOf('#', fromIndex);

        // A '#' at the last index has no following character to read, so scanning stops there.
        while (entryIndex > 0 && entryIndex < lastIndex) {
            if (commentIndex > 0 && commentIndex < entryIndex) {
                // Skip comments with {}
                fromIndex = skipComment(newFormula, commentIndex);
            } else if (!StringUtils.isNumeric(newFormula.substring(entryIndex + 1, entryIndex + 2))) {
                // The # is not followed by a number but is a text
                fromIndex = entryIndex + 1;
            } else {
                // Search for end of relative reference
                int entryEndIndex = entryIndex + 2;
                while (entryEndIndex <= lastIndex && StringUtils.isNumeric(newFormula.substring(entryEndIndex, entryEndIndex + 1))) {
                    entryEndIndex++;
                }

                // A digit right before the # means this is part of an absolute entry reference
                final boolean isNotAbsoluteReference = !StringUtils.isNumeric(newFormula.substring(entryIndex - 1, entryIndex));

                if (isNotAbsoluteReference) {
                    final String oldEntry = newFormula.substring(entryIndex + 1, entryEndIndex);
                    final Long oldEntryId = Long.parseLong(oldEntry);
                    final Long newEntryId = replacements.get(oldEntryId);

                    if (newEntryId != null) {
                        final String newEntry = newEntryId.toString();

                        // Example: in "=#5+1#7" with 5 mapped to 123, the text becomes
                        // "=#123+1#7". A delta of 2 moves entryEndIndex from 3 to 5 and lastIndex
                        // from 6 to 8, and the '#' at 7 is then kept because '1' comes before it.
                        newFormula = newFormula.substring(0, entryIndex + 1) + newEntry + newFormula.substring(entryEndIndex);

                        final int delta = newEntry.length() - oldEntry.length();
                        entryEndIndex += delta;
                        lastIndex += delta;
                    }
                }

                fromIndex = entryEndIndex;
            }

            commentIndex = newFormula.indexOf('{', fromIndex);
            entryIndex = newFormula.indexOf('#', fromIndex);
        }
        return newFormula;
    }

    /**
     * Returns the index just after the '}' that matches the '{' at index, counting nested braces.
     * If a needed '}' is missing, it returns index + 1, so scanning resumes after the '{'.
     * Example: for "{a{b}c}#1" it returns 7, the position of the '#'.
     */
    private int skipComment(final String newFormula, final int index) {
        int fromIndex = index + 1;
        int depth = 1;
        int closeIndex = fromIndex;
        while (depth > 0) {
            final int openIndex = newFormula.indexOf('{', fromIndex);
            closeIndex = newFormula.indexOf('}', fromIndex);
            if (closeIndex == -1) {
                return index + 1;
            }
            if (openIndex < fromIndex || openIndex >= closeIndex) {
                if (openIndex == -1 || closeIndex < openIndex) {
                    depth--;
                    fromIndex = closeIndex + 1;
                }
            } else {
                depth++;
                fromIndex = openIndex + 1;
            }
        }
        return closeIndex + 1;
    }
}
