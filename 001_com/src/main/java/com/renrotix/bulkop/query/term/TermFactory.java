package com.renrotix.bulkop.query.term;

import com.renrotix.model.EDatasheetType;

/**
 * Picks the term resolver for an entry type.
 */
public class TermFactory {

    /**
     * The entry type is given by its title (e.g. "Date"). Types without a resolver of their own,
     * and unknown titles, are searched as text.
     */
    public static TermResolver createTermResolver(String entryType) {
        switch (EDatasheetType.getTypeFor(entryType)) {
            case DATE:
                return new DateTerm();
            case BOOLEAN:
                return new BooleanTerm();
            case CONDITION:
                return new ConditionTerm();
            case CHOICE:
                return new ChoiceTerm();
            case MULTIPLE_CHOICE:
                return new MultipleChoiceTerm();
            case EMAIL_LINK:
                return new EmailTerm();
            case ELEMENT_LINK:
                return new ElementLinksTerm();
            case NEXTLINK:
                return new NextLinksTerm();
            case PREVLINK:
                return new PrevLinksTerm();
            default:
                return new StringTerm();
        }
    }
}
