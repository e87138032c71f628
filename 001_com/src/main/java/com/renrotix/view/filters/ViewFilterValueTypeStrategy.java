/*
 * Chooses the type a filter compares with: a CHOICE entry becomes BOOLEAN when a choice index is
 * given (index 0 or more) and STRING otherwise, so index 2 gives BOOLEAN and -1 gives STRING;
 * other types are kept.
 */
package com.renrotix.view.filters;

import com.renrotix.model.EDatasheetType;

public class ViewFilterValueTypeStrategy {
    public static EDatasheetType getValueType(final EDatasheetType originalEntryType, final int index) {
        if (originalEntryType.equals(EDatasheetType.CHOICE)) {
            if (index >= 0) {
                return EDatasheetType.BOOLEAN;
            }
            return EDatasheetType.STRING;
        }
        return originalEntryType;
    }

    public static EDatasheetType getValueType(final EDatasheetType originalEntryType, final int index, final EDatasheetType originalRightEntryType) {
        if (originalEntryType.equals(EDatasheetType.CHOICE)) {
            return getValueType(originalEntryType, index);
        }
        // When comparing two entries, a list-typed left entry against a non-list right entry is
        // compared as STRING; every other non-CHOICE pair keeps the left type.
        if (originalEntryType.getValueType().isListType() && !originalRightEntryType.getValueType().isListType()) {
            return EDatasheetType.STRING;
        }
        return originalEntryType;
    }
}
