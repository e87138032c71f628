package com.renrotix.formula.replace;

/**
 * State emitted by the automaton for reading and replacing relative references
 * pointing to entries in a formula.
 */
public enum EReader {
    READ, TEXT, REFERENCE, END
}
