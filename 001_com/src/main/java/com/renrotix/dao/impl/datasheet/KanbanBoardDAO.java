package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.diagram.KanbanBoard;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The kanban boards of table kanban_board, each over the nodes of an aspect type.
 */
public class KanbanBoardDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public KanbanBoardDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	/**
	 * @return the kanban board, or null
	 */
	public KanbanBoard get(Long id) {
		List<KanbanBoard> found = jdbc.getJdbcOperations().query("select * from kanban_board where id = ?", (rs, i) -> {
			KanbanBoard kanbanBoard = new KanbanBoard();
			kanbanBoard.setId(rs.getLong("id"));
			kanbanBoard.setName(rs.getString("name"));
			kanbanBoard.setAspectType(typeDAOs.getAspectType().get(rs.getLong("aspect_type_id")));
			return kanbanBoard;
		}, id);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return the ids of the views with this name
	 */
	public List<Long> findAllIdsByName(String name) {
		return jdbc.getJdbcOperations().queryForList("select id from kanban_board where name = ? order by id", Long.class, name);
	}
}
