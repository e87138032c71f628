package com.renrotix.dao;

import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EState;

import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Writes the rows of a small model straight into the test database, for the DAOs to load.
 */
public final class TestModel {

	private static final JdbcTemplate jdbc = new JdbcTemplate(TestDatabase.get());

	private TestModel() {
	}

	/**
	 * @return the id of a new object type whose datasheet has one entry per given entry type
	 */
	public static long objectType(String name, EDatasheetType... entryTypes) {
		return jdbc.queryForObject("insert into renrotix_type (kind, name, datasheet_id) values ('OBJECT', ?, ?)"
				+ " returning id", Long.class, name, datasheet(entryTypes));
	}

	/**
	 * @return the id of a new datasheet with one entry per given entry type
	 */
	public static long datasheet(EDatasheetType... entryTypes) {
		long datasheetId = jdbc.queryForObject("insert into datasheet default values returning id", Long.class);
		for (int i = 0; i < entryTypes.length; i++) {
			jdbc.update("insert into datasheet_entry (datasheet_id, title, renrotix_type) values (?, ?, ?)", datasheetId,
					"entry" + i, entryTypes[i].name());
		}
		return datasheetId;
	}

	/**
	 * @return the ids of the entries of the type's datasheet, in order
	 */
	public static List<Long> entryIds(long typeId) {
		return new ArrayList<>(jdbc.queryForList("select e.id from datasheet_entry e join renrotix_type t"
				+ " on t.datasheet_id = e.datasheet_id where t.id = ? order by e.id", Long.class, typeId));
	}

	/**
	 * @return the id of a new active object of the type
	 */
	public static long object(long typeId, String name) {
		return jdbc.queryForObject("insert into renrotix_element (kind, name, data_type_id, state, date_created)"
				+ " values ('OBJECT', ?, ?, ?, now()) returning id", Long.class, name, typeId, EState.ACTIVE.getValue());
	}

	/**
	 * @return the id of a new current user account
	 */
	public static long user(String username, String realName) {
		return jdbc.queryForObject("insert into system_user (username, real_name, account_type) values (?, ?, 'STANDARD')"
				+ " returning id", Long.class, username, realName);
	}
}
