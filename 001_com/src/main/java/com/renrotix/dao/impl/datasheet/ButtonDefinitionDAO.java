package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.model.EActionButtonType;
import com.renrotix.model.datasheet.ButtonDefinition;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The definitions of the button entries, table button_definition; action_button_type holds the
 * name of the action of action buttons. A definition is loaded with its entry (see TypeRowMapper).
 */
public class ButtonDefinitionDAO extends JdbcBasedDAO {

	private final DatasheetEntryDAO entryDAO;

	public ButtonDefinitionDAO(DataSource dataSource, DatasheetEntryDAO entryDAO) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.entryDAO = entryDAO;
	}

	public List<ButtonDefinition> findAllByActionButtonType(EActionButtonType type) {
		return jdbc.getJdbcOperations().query("select entry_id from button_definition where action_button_type = ?"
				+ " order by id", (rs, i) -> entryDAO.get(rs.getLong("entry_id")).getButtonDefinition(), type.name());
	}
}
