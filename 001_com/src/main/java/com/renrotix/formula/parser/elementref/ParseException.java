package com.renrotix.formula.parser.elementref;

/**
 * Formula text that cannot be scanned for element references.
 */
public class ParseException extends Exception {

    public ParseException(final String message) {
        super(message);
    }
}
