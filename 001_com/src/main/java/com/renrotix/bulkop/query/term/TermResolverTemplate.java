package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;
import com.renrotix.model.EDatasheetType;

import java.util.List;

/**
 * <p>
 * Template class that contains default logic for most TermResolvers.
 * </p>
 *
 */
public abstract class TermResolverTemplate implements TermResolver {

    /**
     * Final, so validation always runs first. An invalid term throws IllegalArgumentException
     * naming the type's title and never reaches resolveAfterValidation.
     */
    @Override
    public final List<String> resolveTerm(final String originalTerm, final Matcher matcher) {
        if (!isValid(originalTerm)) {
            throw new IllegalArgumentException(originalTerm + " is not a valid " + getType().getTitle() + " value");
        }
        return resolveAfterValidation(originalTerm, matcher);
    }

    @Override
    public boolean isExact() {
        return true;
    }

    @Override
    public boolean hasGreaterThanLessThan() {
        return false;
    }

    /**
     * Resolves the given string term after validation was successful.
     *
     * @param originalTerm
     *            The string that the search terms will be derived
     *            from. Usually is the String to search for.
     * @return The resolved search terms
     */
    protected abstract List<String> resolveAfterValidation(final String originalTerm, final Matcher matcher);

    /**
     * Returns the type supported by the implementation.
     *
     * @return kind of type this resolver can be used for
     */
    protected abstract EDatasheetType getType();
}
