/*
 * Maps one JDBC row to a Webhook by column name. Enum.valueOf throws if the event column holds
 * anything other than an exact EWebhookEvent constant name.
 */
package com.renrotix.system;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class WebhookRowMapper implements RowMapper<Webhook>
	{
		@Override
		public Webhook mapRow(ResultSet rs, int i) throws SQLException
			{
				return new Webhook(
						rs.getLong("id"),
						EWebhookEvent.valueOf(rs.getString("event")),
						rs.getString("event_type"),
						rs.getString("url"),
						rs.getString("login"),
						rs.getString("password")
				);
			}
	}
