package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.util.LongRowMapper;
import com.renrotix.util.ScopeEntityUtils;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The layouts of table datasheet_layout. A layout is handed out as part of its datasheet, which is
 * loaded with the data type that owns it.
 */
public class DatasheetLayoutDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public DatasheetLayoutDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	/**
	 * @return the layout, or null
	 */
	public DatasheetLayout get(Long id) {
		List<Long> datasheetIds = jdbc.getJdbcOperations().query("select datasheet_id from datasheet_layout where id = ?",
				new LongRowMapper(), id);
		RenrotixDataType type = datasheetIds.isEmpty() ? null : typeDAOs.findByDatasheetId(datasheetIds.get(0));
		return type == null ? null : ScopeEntityUtils.findById(type.getDatasheet().getLayouts(), id);
	}
}
