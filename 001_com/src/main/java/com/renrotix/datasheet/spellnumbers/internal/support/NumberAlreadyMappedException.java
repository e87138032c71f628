/*
 * Unchecked exception whose message names a number that is already mapped.
 */
package com.renrotix.datasheet.spellnumbers.internal.support;

class NumberAlreadyMappedException extends RuntimeException {
    NumberAlreadyMappedException(Long number) {
        super("Number " + number + " already mapped");
    }
}
