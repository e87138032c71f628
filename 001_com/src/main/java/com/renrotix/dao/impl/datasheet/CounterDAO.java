package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.datasheet.Counter;

import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The named counters of the COUNTER formulas, table counter (name is unique).
 */
public class CounterDAO extends JdbcBasedDAO {

	public CounterDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * Locks the counter's row until the end of the transaction, so no other transaction hands out
	 * the same value.
	 *
	 * @return the counter, or null if there is none of that name
	 */
	public Counter findByNameWithLock(String name) {
		List<Counter> counters = jdbc.getJdbcOperations().query("select * from counter where name = ? for update",
				(rs, i) -> {
					Counter counter = new Counter(rs.getString("name"));
					counter.setId(rs.getLong("id"));
					counter.setCurrentValue(rs.getLong("current_value"));
					return counter;
				}, name);
		return counters.isEmpty() ? null : counters.get(0);
	}

	/**
	 * Inserts the counters without id (setting it) and updates the values of the others.
	 */
	public void persistAllWithoutFlush(Collection<Counter> counters) {
		for (Counter counter : counters) {
			if (counter.getId() == null) {
				counter.setId(getInsert("counter")
						.executeAndReturnKey(params("name", counter.getName(), "current_value", counter.getCurrentValue()))
						.longValue());
			} else {
				jdbc.getJdbcOperations().update("update counter set current_value = ? where id = ?",
						counter.getCurrentValue(), counter.getId());
			}
		}
	}
}
