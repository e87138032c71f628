/*
 * Reads single bookmarks by id from table bookmark through Spring's JdbcTemplate.
 */
package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.system.Bookmark;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The bookmarks of the users, table bookmark.
 */
public class BookmarkDAO extends JdbcBasedDAO {

	public BookmarkDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the bookmark, or null
	 */
	public Bookmark get(Long id) {
		// Only the name column is read, so the returned bookmark gets no other field set here, not
		// even its id; an unknown id gives an empty list and thus null.
		List<Bookmark> bookmarks = jdbc.getJdbcOperations().query("select name from bookmark where id = ?", (rs, i) -> {
			Bookmark bookmark = new Bookmark();
			bookmark.setName(rs.getString("name"));
			return bookmark;
		}, id);
		return bookmarks.isEmpty() ? null : bookmarks.get(0);
	}
}
