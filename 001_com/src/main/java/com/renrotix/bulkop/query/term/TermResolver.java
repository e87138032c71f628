package com.renrotix.bulkop.query.term;

import com.renrotix.bulkop.query.Matcher;

import java.util.List;

/**
 * <p>
 * A TermResolver is responsible for resolving a String representation to
 * search terms for a specific kind of element.
 * </p>
 *
 */
public interface TermResolver {

    /**
     * Takes the specified term to resolve it depending on the given matcher
     * and the specific type of resolver.
     *
     * @param originalTerm The string that the search terms will be derived
     *                     from. Usually is the String to search for.
     * @return The resolved search terms
     */
    List<String> resolveTerm(String originalTerm, Matcher matcher);

    /**
     * Checks whether the element value is valid to be handled by this
     * TermResolver.
     *
     * @param originalTerm the string to be checked
     * @return true, if the given value represents a String valid for this kind of element
     */
    boolean isValid(String originalTerm);

    /**
     * @return true, if this kind of element supports exact search
     */
    boolean isExact();

    /**
     * @return true, if this kind of element supports <code>lt</code> and <code>gt</code> for search terms.
     */
    boolean hasGreaterThanLessThan();

}
