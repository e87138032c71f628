/*
 * Reports a formula problem for one element entry, given as an error code and an absolute
 * reference to where it occurred. toString gives a compact record for logs or exports, and
 * getDescription gives a sentence for users. The element and entry details come from the parent's
 * Safe getters.
 */
package com.renrotix.datasheet.checks;

import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.formula.reference.AbsoluteReference;

public class FormulaConsistencyProblem extends ConsistencyProblem {

    public FormulaConsistencyProblem(UserErrorCode errorCode, AbsoluteReference problemOrigin) {
        super(errorCode, problemOrigin);
    }

    /**
     * Builds a bracketed record of five semicolon-separated fields: error code, element id,
     * element name, entry id and entry title.
     */
    @Override
    public String toString() {
        return "[" + getErrorCode().getErrorCode() + ";"
                + getElementIdSafe() + ";" + getElementNameSafe() + ";" + getEntryIdSafe() + ";" + getEntryTitleSafe()
                + "]";
    }

    /**
     * Five error codes get their own fixed wording. Every other code falls to the default branch,
     * which appends the error code's own description.
     */
    @Override
    public String getDescription() {
        switch (getErrorCode()) {
            case FORMULA_PARSE_ERROR:
                return "syntax error in entry '" + getEntryTitleSafe() + "' of element '" + getElementNameSafe() + "'";
            case FORMULA_DANGLING_REFERENCE:
                return "entry '" + getEntryTitleSafe() + "' of element '" + getElementNameSafe()
                        + "' references an unknown entry";
            case FORMULA_SELF_REFERENCE:
                return "entry '" + getEntryTitleSafe() + "' of element '" + getElementNameSafe()
                        + "' contains a self-reference";
            // Here the element name comes before the entry title, unlike the other wordings.
            case FORMULA_CYCLE:
                return "element '" + getElementNameSafe() + "' and entry '" + getEntryTitleSafe()
                        + "' is part of a cycle";
            case DATASHEET_GENERAL_ERROR:
                return "error in entry '" + getEntryTitleSafe() + "' of element '" + getElementNameSafe() + "'";
            default:
                return "formula problem at element '" + getElementNameSafe() + "' and entry '" + getEntryTitleSafe()
                        + "': " + getErrorCode().getDescription();
        }
    }

}
