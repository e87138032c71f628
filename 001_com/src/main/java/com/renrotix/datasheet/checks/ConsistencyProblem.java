/*
 * Base for problems found by datasheet checks. Each problem holds a user error code and the
 * absolute reference to where it arose, and each subclass builds its message in getDescription. A
 * static factory creates the scalar-entry kind, and the protected getters let descriptions name
 * the origin's element and entry without null checks of their own.
 */
package com.renrotix.datasheet.checks;

import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EDatasheetType;

/**
 * A problem found in a datasheet, located by an absolute reference to its element and entry. The
 * *Safe getters give "-" where the origin has no element or entry.
 */
public abstract class ConsistencyProblem {

    private final UserErrorCode errorCode;

    private final AbsoluteReference problemOrigin;

    protected ConsistencyProblem(UserErrorCode errorCode, AbsoluteReference problemOrigin) {
        this.errorCode = errorCode;
        this.problemOrigin = problemOrigin;
    }

    /**
     * Carries the offending content and the entry's type into a ScalarEntryConsistencyProblem; the
     * caller sees only the base type.
     */
    public static ConsistencyProblem createForScalarValueEntry(UserErrorCode errorCode, AbsoluteReference valueOrigin,
                                                               String problematicContent, EDatasheetType entryType) {
        return new ScalarEntryConsistencyProblem(errorCode, valueOrigin, problematicContent, entryType);
    }

    public abstract String getDescription();

    public UserErrorCode getErrorCode() {
        return errorCode;
    }

    protected String getElementIdSafe() {
        // Checks the origin first, then its element, so both a null reference and a reference
        // without an element give the placeholder instead of failing.
        return problemOrigin == null || problemOrigin.getElement() == null ? "-" : String.valueOf(problemOrigin.getElement().getId());
    }

    protected String getElementNameSafe() {
        return problemOrigin == null || problemOrigin.getElement() == null ? "-" : problemOrigin.getElement().getName();
    }

    protected String getEntryIdSafe() {
        // Same null order as for the element: origin first, then its entry.
        return problemOrigin == null || problemOrigin.getEntry() == null ? "-" : String.valueOf(problemOrigin.getEntry().getId());
    }

    protected String getEntryTitleSafe() {
        return problemOrigin == null || problemOrigin.getEntry() == null ? "-" : problemOrigin.getEntry().getTitle();
    }
}
