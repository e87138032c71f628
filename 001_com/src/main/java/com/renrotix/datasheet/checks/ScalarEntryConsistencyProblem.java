/*
 * Reports an entry value that fails its scalar check. On top of the parent's error code and
 * reference, it keeps the content that caused the problem and the entry's datasheet type. Both are
 * added to the log record and to the user text.
 */
package com.renrotix.datasheet.checks;

import com.renrotix.exceptions.UserErrorCode;
import com.renrotix.formula.reference.AbsoluteReference;
import com.renrotix.model.EDatasheetType;

public class ScalarEntryConsistencyProblem extends ConsistencyProblem {

    private String problematicContent;

    private EDatasheetType entryType;

    public ScalarEntryConsistencyProblem(UserErrorCode errorCode, AbsoluteReference problemOrigin, String problematicContent, EDatasheetType entryType) {
        super(errorCode, problemOrigin);
        this.problematicContent = problematicContent;
        this.entryType = entryType;
    }

    /**
     * Extends the five-field record with two more fields, the problematic content and the type
     * title, giving seven fields in total; a null entryType would make this throw.
     */
    @Override
    public String toString() {
        return "[" + getErrorCode().getErrorCode() + ";"
                + getElementIdSafe() + ";" + getElementNameSafe() + ";"
                + getEntryIdSafe() + ";" + getEntryTitleSafe() + ";"
                + problematicContent + ";" + entryType.getTitle() + "]";
    }

    /**
     * Only ENTRY_VALUE_ERROR has its own wording about the type mismatch. Any other code gets
     * generic text that names the type in parentheses and appends the code's own description.
     */
    @Override
    public String getDescription() {
        switch (getErrorCode()) {
            case ENTRY_VALUE_ERROR:
                return "value '" + problematicContent + "' of element '" + getElementNameSafe() + "' within entry '"
                        + getEntryTitleSafe() + "' does not correspond to the entry type '" + entryType.getTitle()
                        + "'";
            default:
                return "invalid entry at element '" + getElementNameSafe() + "' and entry '" + getEntryTitleSafe()
                        + "' (" + entryType.getTitle() + ") with value '" + problematicContent + "': "
                        + getErrorCode().getDescription();
        }
    }

}
