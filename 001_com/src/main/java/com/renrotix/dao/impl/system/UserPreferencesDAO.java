package com.renrotix.dao.impl.system;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserPreference;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The per-user preferences of table user_preference, one value per user and key.
 */
public class UserPreferencesDAO extends JdbcBasedDAO {

	public UserPreferencesDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the user's preference of the key, or null
	 */
	public UserPreference findByUserAndKey(SystemUser user, String key) {
		List<UserPreference> preferences = jdbc.getJdbcOperations().query("select pref_key, pref_value from"
				+ " user_preference where user_id = ? and pref_key = ?", (rs, i) -> {
					UserPreference preference = new UserPreference();
					preference.setRenrotixUser(user);
					preference.setPrefKey(rs.getString("pref_key"));
					preference.setPrefValue(rs.getString("pref_value"));
					return preference;
				}, user.getId(), key);
		return preferences.isEmpty() ? null : preferences.get(0);
	}
}
