/*
 * Builds a LazyAbsoluteReference from two id columns whose names the caller chooses, so one mapper
 * serves queries that label the element and entry ids differently.
 */
package com.renrotix.datasheet.db;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class LazyAbsoluteReferenceRowMapper implements RowMapper<LazyAbsoluteReference> {

    /**
     * Column labels passed to getLong; they must match the query's select list or the read fails
     * with SQLException.
     */
    private final String elementIdCol;
    private final String entryIdCol;

    public LazyAbsoluteReferenceRowMapper(String elementIdCol, String entryIdCol) {
        this.elementIdCol = elementIdCol;
        this.entryIdCol = entryIdCol;
    }

    @Override
    public LazyAbsoluteReference mapRow(ResultSet resultSet, int rowNum) throws SQLException {
        return new LazyAbsoluteReference(resultSet.getLong(elementIdCol), resultSet.getLong(entryIdCol));
    }
}
