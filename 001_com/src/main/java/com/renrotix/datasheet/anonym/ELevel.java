package com.renrotix.datasheet.anonym;

/**
 * Severity of a {@link Message}.
 */
public enum ELevel {
    INFO
}
