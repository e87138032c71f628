package com.renrotix.db;

import java.util.Arrays;
import java.util.List;

import liquibase.database.core.PostgresDatabase;

/**
 * PostgreSQL database that does not treat {@code locked} and {@code comments}
 * as reserved words.
 */
public class ScopePostgresDatabase extends PostgresDatabase {

    private static final List<String> IGNORED_RESERVED_WORDS = Arrays.asList("LOCKED", "COMMENTS");

    @Override
    public boolean isReservedWord(String objectName) {
        // Upper-casing makes the match case-insensitive, so "locked" and "Locked" both count. A
        // null name throws NullPointerException here.
        if (IGNORED_RESERVED_WORDS.contains(objectName.toUpperCase())) {
            return false;
        }

        return super.isReservedWord(objectName);
    }

    @Override
    public int getPriority() {
        // Set above Liquibase's default priority so this class is chosen over the stock PostgreSQL
        // implementation.
        return 5;
    }

}
