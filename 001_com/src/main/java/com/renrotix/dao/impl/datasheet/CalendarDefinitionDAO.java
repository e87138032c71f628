package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.diagram.CalendarDefinition;
import com.renrotix.model.diagram.TemporalDiagramDefinition;
import com.renrotix.model.type.RenrotixDataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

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
		List<CalendarDefinition> found = jdbc.getJdbcOperations().query("select * from calendar_definition where id = ?",
				(rs, i) -> map(rs, new CalendarDefinition(), typeDAOs), id);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Fills the diagram from a row of calendar_definition or task_view_definition: the columns of
	 * every view (see TableViewDefinitionDAO), and the start, end, title and body entries, which are
	 * entries of the datasheet type.
	 */
	static <T extends TemporalDiagramDefinition> T map(ResultSet rs, T diagram, TypeDAOHolder typeDAOs) throws SQLException {
		TableViewDefinitionDAO.mapDiagram(rs, diagram, typeDAOs);
		RenrotixDataType datasheetType = diagram.getDatasheetType();
		if (datasheetType != null) {
			Map<Long, DatasheetEntry> entries = datasheetType.getDatasheet().getEntryMap();
			diagram.setStartEntry(entries.get(rs.getLong("start_entry_id")));
			diagram.setEndEntry(entries.get(rs.getLong("end_entry_id")));
			diagram.setTitleEntry(entries.get(rs.getLong("title_entry_id")));
			diagram.setBodyEntry(entries.get(rs.getLong("body_entry_id")));
		}
		return diagram;
	}

	/**
	 * @return the ids of the views with this name
	 */
	public List<Long> findAllIdsByName(String name) {
		return jdbc.getJdbcOperations().queryForList("select id from calendar_definition where name = ? order by id", Long.class, name);
	}
}
