/*
 * Loads the columns of one table view in idx order. Enum columns are read by name, while entry and
 * layout are fetched through the injected DAOs only when their ids are non-null. The given view is
 * set as each column's owner. TableViewDefinitionDAO calls this to pick its sort column among the
 * results.
 */
package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.datasheet.tableview.ETableViewColumnState;
import com.renrotix.datasheet.tableview.ETableViewColumnType;
import com.renrotix.datasheet.tableview.aggregate.ETableViewAggregateFunction;
import com.renrotix.model.datasheet.tableview.TableViewColumnDefinition;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The columns of the table views, table table_view_column_definition. Enum values are stored by
 * name; entry and layout are those of the loaded datasheets.
 */
public class TableViewColumnDefinitionDAO extends JdbcBasedDAO {

	private final DatasheetEntryDAO entryDAO;
	private final DatasheetLayoutDAO layoutDAO;

	public TableViewColumnDefinitionDAO(DataSource dataSource, DatasheetEntryDAO entryDAO, DatasheetLayoutDAO layoutDAO) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.entryDAO = entryDAO;
		this.layoutDAO = layoutDAO;
	}

	/**
	 * Each row can cost up to two further DAO lookups, one for its entry and one for its layout,
	 * so a view with 10 columns may make 20 more calls.
	 */
	public List<TableViewColumnDefinition> findAllByTableViewSortedByIdx(TableViewDefinition tableView) {
		return jdbc.getJdbcOperations().query("select * from table_view_column_definition where table_view_id = ?"
				+ " order by idx", (rs, i) -> {
					TableViewColumnDefinition column = new TableViewColumnDefinition();
					column.setId(rs.getLong("id"));
					column.setTableView(tableView);
					column.setIdx(rs.getInt("idx"));
					// valueOf throws IllegalArgumentException for a stored name that is not a
					// constant of the enum.
					column.setColumnType(ETableViewColumnType.valueOf(rs.getString("column_type")));
					// getLong returns 0 for SQL null, so wasNull must be read right after it to
					// tell a null entry from id 0.
					long entryId = rs.getLong("entry_id");
					column.setEntry(rs.wasNull() ? null : entryDAO.get(entryId));
					long layoutId = rs.getLong("layout_id");
					column.setLayout(rs.wasNull() ? null : layoutDAO.get(layoutId));
					column.setColumnState(ETableViewColumnState.valueOf(rs.getString("column_state")));
					// A null aggregate_function means the column has no aggregate.
					String aggregateFunction = rs.getString("aggregate_function");
					column.setAggregateFunction(aggregateFunction == null ? null
							: ETableViewAggregateFunction.valueOf(aggregateFunction));
					// Read with getInt, so a null width arrives as 0.
					column.setWidth(rs.getInt("width"));
					return column;
				}, tableView.getId());
	}
}
