/*
 * Scans a formula string with a small character automaton, hands each id it finds to the
 * subclass's replaceId and copies all other text unchanged. An id starts at a prefix character
 * followed by a digit and runs through the digits after it. Text inside braces is copied without
 * looking for ids. After an EXCEL call's opening bracket, the first replaced id also copies the
 * rest of the call up to the next closing bracket.
 */
package com.renrotix.formula.replace;

import com.renrotix.staging.ERenrotixType;

import org.apache.commons.lang.ArrayUtils;

/**
 * Basic class to help with replacing id-relations within a formula.
 */
public abstract class AbstractFormulaIdReplacer {
    /**
     * Element prefixes are the first characters of the formula prefixes of the object, aspect,
     * node and connection types.
     */
    private static final char OBJECT_PREFIX = ERenrotixType.OBJECT.getFormulaPrefix().charAt(0);
    private static final char ASPECT_PREFIX = ERenrotixType.ASPECT.getFormulaPrefix().charAt(0);
    private static final char NODE_PREFIX = ERenrotixType.NODE.getFormulaPrefix().charAt(0);
    private static final char CONNECTION_PREFIX = ERenrotixType.CONNECTION.getFormulaPrefix().charAt(0);
    private static final char[] elementIdPrefixes = new char[]{
            OBJECT_PREFIX,
            ASPECT_PREFIX,
            NODE_PREFIX,
            CONNECTION_PREFIX
    };
    private static final char CURLY_BRACE_OPEN = '{';
    private static final char CURLY_BRACE_CLOSE = '}';

    /**
     * States of the automaton in replace: EAT copies characters, ID collects id digits, ID_REPLACE
     * and ID_REPLACE_EOL emit a replaced id when a non-digit or the end of the string ends it, and
     * FREE_TEXT copies braced text.
     */
    public enum Reader {
        EAT,
        ID,
        ID_REPLACE,
        ID_REPLACE_EOL,
        FREE_TEXT
    }

    protected AbstractFormulaIdReplacer() {
    }

    protected boolean isElementIdPrefix(final char currentChar) {
        return ArrayUtils.contains(elementIdPrefixes, currentChar);
    }

    protected boolean isAspectIdPrefix(final char currentChar) {
        return ASPECT_PREFIX == currentChar;
    }

    protected boolean isEntryIdPrefix(final char currentChar) {
        return "#".charAt(0) == currentChar;
    }

    protected boolean isTypeIdPrefix(final char currentChar) {
        return "T".charAt(0) == currentChar;
    }

    protected boolean isTableViewIdPrefix(final char currentChar) {
        return "P".charAt(0) == currentChar;
    }

    protected boolean isKanbanBoardIdPrefix(final char currentChar) {
        return "K".charAt(0) == currentChar;
    }

    protected boolean isTaskViewIdPrefix(final char currentChar) {
        return "R".charAt(0) == currentChar;
    }

    protected boolean isCalendarIdPrefix(final char currentChar) {
        return "C".charAt(0) == currentChar;
    }

    /**
     * A prefix counts only when the next character is a digit, so a prefix letter in ordinary text
     * stays untouched. At the last position the look-ahead is the zero character, which never
     * qualifies.
     */
    protected boolean isIdPrefix(final char currentChar, final char lookAhead) {
        return allowedIdChar(lookAhead) && (
                isElementIdPrefix(currentChar) ||
                        isEntryIdPrefix(currentChar) ||
                        isTypeIdPrefix(currentChar) ||
                        isTableViewIdPrefix(currentChar) ||
                        isKanbanBoardIdPrefix(currentChar) ||
                        isTaskViewIdPrefix(currentChar) ||
                        isCalendarIdPrefix(currentChar)
        );
    }

    protected boolean allowedIdChar(final char c) {
        return Character.isDigit(c);
    }

    /**
     * Receives the whole formula, the index of the prefix and the id text including its prefix
     * character, and returns what replaces that text.
     */
    protected abstract String replaceId(final String formulaName, final int idStartIdx, final String id);

    public String replace(final String formulaName) {
        final int len = formulaName.length();
        int idIndex = 0;
        Reader state = Reader.EAT;
        boolean insideExcel = false;
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = formulaName.charAt(i);
            char lookAhead = (char) 0;
            if (i < len - 1) {
                lookAhead = formulaName.charAt(i + 1);
            }
            // Parse the character and transition the finite automaton
            if (state.equals(Reader.EAT)) {
                // EXCEL( is copied as is; the id inside is replaced up to the closing bracket
                if (c == 'E' && lookAhead == 'X' && formulaName.indexOf("EXCEL", i) == i
                        && formulaName.indexOf('(', i) >= 0) {
                    final int bracket = formulaName.indexOf('(', i);
                    sb.append(formulaName, i, bracket);
                    i = bracket;
                    c = formulaName.charAt(i);
                    // An id replaced after this point, before the call's ')', also copies the rest
                    // of the call, up to and including the next ')'.
                    insideExcel = true;
                } else if (isIdPrefix(c, lookAhead)) {
                    // The prefix itself is not copied here; it is part of the id text passed to
                    // replaceId.
                    state = Reader.ID;
                    idIndex = i;
                } else if (CURLY_BRACE_OPEN == c) {
                    state = Reader.FREE_TEXT;
                } else if (c == ')') {
                    insideExcel = false;
                }
            } else if (state.equals(Reader.ID)) {
                // The first non-digit ends the id; that character is not copied yet and is read
                // again in EAT.
                if (!allowedIdChar(c)) {
                    state = Reader.ID_REPLACE;
                } else if (i == len - 1) { // id ends with the end of the string
                    state = Reader.ID_REPLACE_EOL;
                }
            } else if (state.equals(Reader.FREE_TEXT) && CURLY_BRACE_CLOSE == c) {
                state = Reader.EAT;
            }

            // Obey the instructions of the new state
            if (state.equals(Reader.EAT) || state.equals(Reader.FREE_TEXT)) {
                sb.append(c);
            } else if (state.equals(Reader.ID_REPLACE)) {
                // Example: in "#12+3", with '#' as an entry prefix, the id is collected from index
                // 0 and ended by '+' at index 3, so replaceId receives "#12" with idIndex 0.
                sb.append(replaceId(formulaName, idIndex, formulaName.substring(idIndex, i)));
                if (insideExcel) {
                    final int excelEnd = formulaName.indexOf(')', i);
                    sb.append(formulaName, i, excelEnd + 1);
                    i = excelEnd;
                    insideExcel = false;
                } else {
                    // Stepping back one lets the loop read the character that ended the id again,
                    // so it is copied or starts the next id.
                    i--;
                }
                state = Reader.EAT;
            } else if (state.equals(Reader.ID_REPLACE_EOL)) {
                // The end index is i + 1 because the final digit belongs to the id.
                sb.append(replaceId(formulaName, idIndex, formulaName.substring(idIndex, i + 1)));
                state = Reader.EAT;
            }
        }
        return sb.toString();
    }
}
