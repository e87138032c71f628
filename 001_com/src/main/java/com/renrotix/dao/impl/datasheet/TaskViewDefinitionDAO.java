package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.diagram.TaskViewDefinition;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The task views of table task_view_definition, each over the elements of a data type.
 */
public class TaskViewDefinitionDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public TaskViewDefinitionDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	/**
	 * @return the task view definition, or null
	 */
	public TaskViewDefinition get(Long id) {
		List<TaskViewDefinition> found = jdbc.getJdbcOperations().query("select * from task_view_definition where id = ?",
				(rs, i) -> CalendarDefinitionDAO.map(rs, new TaskViewDefinition(), typeDAOs), id);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the ids of the views with this name
	 */
	public List<Long> findAllIdsByName(String name) {
		return jdbc.getJdbcOperations().queryForList("select id from task_view_definition where name = ? order by id", Long.class, name);
	}
}
