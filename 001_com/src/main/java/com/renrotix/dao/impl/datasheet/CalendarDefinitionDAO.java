package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.type.RenrotixDataType;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The calendars of table calendar_definition, each over the elements of a data type.
 */
public class CalendarDefinitionDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public CalendarDefinitionDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	/**
	 * @return the calendar definition, or null
	 */
	public CalendarDefinition get(Long id) {
		List<CalendarDefinition> found = jdbc.getJdbcOperations().query("select * from calendar_definition where id = ?", (rs, i) -> {
			CalendarDefinition calendarDefinition = new CalendarDefinition();
			calendarDefinition.setId(rs.getLong("id"));
			calendarDefinition.setName(rs.getString("name"));
			calendarDefinition.setDatasheetType((RenrotixDataType) typeDAOs.get(rs.getLong("datasheet_type_id")));
			return calendarDefinition;
		}, id);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the ids of the views with this name
	 */
	public List<Long> findAllIdsByName(String name) {
		return jdbc.getJdbcOperations().queryForList("select id from calendar_definition where name = ? order by id", Long.class, name);
	}
}
