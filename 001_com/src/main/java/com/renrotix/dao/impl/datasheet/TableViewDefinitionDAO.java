package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;
import com.renrotix.model.diagram.DiagramDefinition;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.util.NumberUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The table views of table table_view_definition. visible_states holds the values of the states
 * shown, comma separated; the sort column is one of the view's columns.
 */
public class TableViewDefinitionDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;
	private final TableViewColumnDefinitionDAO columnDAO;

	public TableViewDefinitionDAO(DataSource dataSource, TypeDAOHolder typeDAOs, TableViewColumnDefinitionDAO columnDAO) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
		this.columnDAO = columnDAO;
	}

	/**
	 * @return the table view, or null
	 */
	public TableViewDefinition get(Long id) {
		List<TableViewDefinition> tableViews = getAllExisting(List.of(id));
		return tableViews.isEmpty() ? null : tableViews.get(0);
	}

	/**
	 * @return the table views of those ids that are stored
	 */
	public List<TableViewDefinition> getAllExisting(Collection<Long> ids) {
		if (ids.isEmpty()) {
			return new ArrayList<>();
		}
		return jdbc.query("select * from table_view_definition where id in (:ids) order by id", params("ids", ids),
				this::mapRow);
	}

	private TableViewDefinition mapRow(ResultSet rs, int rowNum) throws SQLException {
		TableViewDefinition tableView = mapDiagram(rs, new TableViewDefinition(), typeDAOs);
		tableView.setSelectableRows(rs.getBoolean("selectable_rows"));
		tableView.setTargetLabelType(rs.getString("target_label_type"));
		long sortColumnId = rs.getLong("sort_column_id");
		for (TableViewColumnDefinition column : columnDAO.findAllByTableViewSortedByIdx(tableView)) {
			if (column.getId() == sortColumnId) {
				tableView.setSortColumn(column);
			}
		}
		tableView.setSortDescending(rs.getBoolean("sort_descending"));
		return tableView;
	}

	/**
	 * Fills what every view row holds: id, name, the type and datasheet type, the visible states and
	 * the filter condition.
	 */
	static <T extends DiagramDefinition> T mapDiagram(ResultSet rs, T diagram, TypeDAOHolder typeDAOs) throws SQLException {
		diagram.setId(rs.getLong("id"));
		diagram.setName(rs.getString("name"));
		diagram.setType(typeDAOs.get(rs.getLong("type_id")));
		diagram.setDatasheetType((RenrotixDataType) typeDAOs.get(rs.getLong("datasheet_type_id")));
		diagram.setListOfVisibleStates(EState.createListFromIds(NumberUtils.parseIds(rs.getString("visible_states"))));
		diagram.setFilterCondition(rs.getString("filter_condition"));
		return diagram;
	}

	/**
	 * @return the ids of the views with this name
	 */
	public List<Long> findAllIdsByName(String name) {
		return jdbc.getJdbcOperations().queryForList("select id from table_view_definition where name = ? order by id", Long.class, name);
	}
}
