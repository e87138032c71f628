/*
 * Finds datasheet entries without mapping datasheet_entry rows itself. It locates the data type
 * that owns the entry's datasheet and takes the entry from that type's loaded datasheet through
 * typeDAOs. getAll calls get once per id, and the by-datasheet finders copy the type's entry list,
 * which the type filter then trims.
 */
package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.dao.impl.type.RenrotixTypeJdbcDAO;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.util.LongRowMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The entries of table datasheet_entry. An entry is handed out as part of its datasheet, which is
 * loaded with the data type that owns it, so entry.getDatasheet() is complete.
 */
public class DatasheetEntryDAO extends JdbcBasedDAO {

	private final TypeDAOHolder typeDAOs;

	public DatasheetEntryDAO(DataSource dataSource, TypeDAOHolder typeDAOs) {
		super(new JdbcTemplate(dataSource), dataSource);
		this.typeDAOs = typeDAOs;
	}

	public DatasheetEntry get(Long id) {
		List<Long> typeIds = jdbc.getJdbcOperations().query("select t.id from " + RenrotixTypeJdbcDAO.TABLE
				+ " t join datasheet_entry e on e.datasheet_id = t.datasheet_id where e.id = ?", new LongRowMapper(), id);
		// With no matching row the result is null. The entry map can also lack the id, which
		// likewise yields null.
		return typeIds.isEmpty() ? null : ((RenrotixDataType) typeDAOs.get(typeIds.get(0))).getDatasheet().getEntryMap().get(id);
	}

	public List<DatasheetEntry> getAll(Collection<Long> ids) {
		List<DatasheetEntry> entries = new ArrayList<>();
		for (Long id : ids) {
			DatasheetEntry entry = get(id);
			// Ids with no entry are skipped, so the result can be shorter than ids. A duplicate id
			// adds its entry again.
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	public List<DatasheetEntry> findAllByDatasheetIdWithoutCaching(long datasheetId) {
		RenrotixDataType type = typeDAOs.findByDatasheetId(datasheetId);
		// The copy lets removeIf in the type filter drop entries without changing the datasheet's
		// own entry list.
		return type == null ? new ArrayList<>() : new ArrayList<>(type.getDatasheet().getEntries());
	}

	public List<DatasheetEntry> findAllByDatasheetIdAndTypeWithoutCaching(long datasheetId, EDatasheetType type) {
		List<DatasheetEntry> entries = findAllByDatasheetIdWithoutCaching(datasheetId);
		entries.removeIf(entry -> entry.getRenrotixType() != type);
		return entries;
	}
}
