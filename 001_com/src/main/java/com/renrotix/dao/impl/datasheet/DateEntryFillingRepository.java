package com.renrotix.dao.impl.datasheet;

import com.renrotix.caching.DateEntryFillingBuffer;
import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.impl.element.RenrotixElementJdbcDAO;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.type.RenrotixNodeType;
import com.renrotix.util.LongRowMapper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The current date values of the date entries that have a value table, table date_entry_filling
 * (one row per element and entry), for finding elements by date range.
 */
public class DateEntryFillingRepository extends JdbcBasedDAO {

	private static final String TABLE = "date_entry_filling";

	public DateEntryFillingRepository(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * Writes what the buffer collected (its "datasheet" ids are element ids), then empties it. An
	 * insert of an element's entry that already has a row replaces its date.
	 */
	public void flush(DateEntryFillingBuffer buffer) {
		if (!buffer.isInsertListEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("insert into " + TABLE + " (element_id, entry_id, date_value)"
					+ " values (?, ?, ?) on conflict (element_id, entry_id) do update set date_value = excluded.date_value",
					buffer.getInsertList());
		}
		if (!buffer.isUpdateListEmpty()) {
			jdbc.getJdbcOperations().batchUpdate("update " + TABLE + " set date_value = ? where element_id = ?"
					+ " and entry_id = ?", buffer.getUpdateList());
		}
		buffer.clear();
	}

	/**
	 * @return the ids of the current elements of the type in the states whose span from the start
	 * entry's date to the end entry's date overlaps the range; a null bound leaves that side open
	 */
	public List<Long> findAllElementIdsByTypeAndStatesAndDateRange(RenrotixNodeType type, List<EState> states,
			DatasheetEntry startEntry, Date startDate, DatasheetEntry endEntry, Date endDate) {
		if (states.isEmpty()) {
			return new ArrayList<>();
		}
		Map<String, Object> params = params("typeId", type.getId(), "states", EState.toIntList(states),
				"startEntryId", startEntry.getId(), "endEntryId", endEntry.getId());
		StringBuilder sql = new StringBuilder("select e.id from " + RenrotixElementJdbcDAO.TABLE + " e"
				+ " join " + TABLE + " s on s.element_id = e.id and s.entry_id = :startEntryId"
				+ " join " + TABLE + " f on f.element_id = e.id and f.entry_id = :endEntryId"
				+ " where e.data_type_id = :typeId and e.state in (:states) and e.valid_until is null");
		if (endDate != null) {
			sql.append(" and s.date_value <= :endDate");
			params.put("endDate", new Timestamp(endDate.getTime()));
		}
		if (startDate != null) {
			sql.append(" and f.date_value >= :startDate");
			params.put("startDate", new Timestamp(startDate.getTime()));
		}
		return jdbc.query(sql.append(" order by e.id").toString(), params, new LongRowMapper());
	}
}
