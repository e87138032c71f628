/*
 * Maps JDBC types to SQL Server column types for Hibernate DDL, storing text as Unicode nchar or
 * nvarchar.
 */
package com.renrotix.util;

import java.sql.Types;

import org.hibernate.dialect.SQLServerDialect;

public final class CustomizedSQLServerDialect extends SQLServerDialect {

	public CustomizedSQLServerDialect() {
		registerColumnType(Types.BIGINT, "bigint");
		registerColumnType(Types.BIT, "bit");
		registerColumnType(Types.CHAR, "nchar(1)");
		// Lengths up to 4000 fill $l, so 255 gives nvarchar(255); longer columns fall back to
		// nvarchar(max) below.
		registerColumnType(Types.VARCHAR, 4000, "nvarchar($l)");
		registerColumnType(Types.VARCHAR, "nvarchar(max)");
		registerColumnType(Types.VARBINARY, 4000, "varbinary($l)");
		registerColumnType(Types.VARBINARY, "varbinary(max)");
		registerColumnType(Types.BLOB, "varbinary(max)");
		registerColumnType(Types.CLOB, "nvarchar(max)");
	}
	
}
