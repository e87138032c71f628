/*
 * Handles link terms written as [[a,b,c,d]] with four digit groups, passing a valid term through
 * unchanged as the only search term; IN is refused.
 */
package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 * Resolves search terms for elements with links towards other entries.
 * </p>
 *
 */
public class ElementLinksTerm extends TermResolverTemplate {
    /**
     * Whole-string match with no spaces allowed: "[[1,2,3,4]]" passes, while "[[1, 2,3,4]]" or
     * three groups fail.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("\\[\\[\\d+,\\d+,\\d+,\\d+\\]\\]");

    @Override
    public List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher) {
        // Validation runs first in resolveTerm, so an invalid term with IN reports invalidity
        // rather than this error.
        if (matcher.equals(Matcher.IN)) {
            throw new IllegalArgumentException("Operator IN cannot be used for ElementLinks entries");
        }
        return new ArrayList<String>(List.of(originalTerm));
    }

    @Override
    public boolean isValid(final String originalTerm) {
        return LINK_PATTERN.matcher(originalTerm).matches();
    }

    @Override
    protected EDatasheetType getType() {
        return EDatasheetType.ELEMENT_LINK;
    }

}
