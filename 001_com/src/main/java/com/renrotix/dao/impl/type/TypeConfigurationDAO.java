/*
 * Reads per-type settings from type_configuration: the comment context of one type, and the ids of
 * types whose versioning flag is false.
 */
package com.renrotix.dao.impl.type;

import com.renrotix.comments.CommentContext;
import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.TypeConfiguration;
import com.renrotix.util.LongRowMapper;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The per-type settings of table type_configuration.
 */
public class TypeConfigurationDAO extends JdbcBasedDAO {

	public static final String TABLE = "type_configuration";

	public TypeConfigurationDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the configuration of the type, or null if it has none
	 */
	public TypeConfiguration findByType(RenrotixDataType type) {
		List<TypeConfiguration> configurations = jdbc.getJdbcOperations().query("select * from " + TABLE
				+ " where type_id = ?", (rs, i) -> {
					TypeConfiguration configuration = new TypeConfiguration();
					configuration.setType(type);
					// Enum valueOf throws when the stored name matches no constant, and also when
					// comment_context is NULL.
					configuration.setCommentContext(CommentContext.valueOf(rs.getString("comment_context")));
					return configuration;
				}, type.getId());
		// If several rows share the type, whichever row the database returns first is used.
		return configurations.isEmpty() ? null : configurations.get(0);
	}

	public List<Long> findAllTypeIdsByVersioningIsFalse() {
		// Under SQL comparison a NULL versioning is not equal to false, so such types are not
		// returned.
		return jdbc.getJdbcOperations().query("select type_id from " + TABLE + " where versioning = false",
				new LongRowMapper());
	}
}
