package com.renrotix.dao.impl.datasheet;

import com.renrotix.dao.JdbcBasedDAO;
import com.renrotix.datasheet.db.LazyAbsoluteReference;
import com.renrotix.datasheet.db.LazyAbsoluteReferenceRowMapper;
import com.renrotix.util.Clock;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Which element and entry pairs hold a prev or next formula, table prev_next_formula. A record is
 * current while its valid_until is null.
 */
public class PrevNextFormulaDAO extends JdbcBasedDAO {

	public PrevNextFormulaDAO(DataSource dataSource) {
		super(new JdbcTemplate(dataSource), dataSource);
	}

	/**
	 * @return the current prev/next formula pairs of the given elements
	 */
	public Set<LazyAbsoluteReference> findPrevOrNextFormulasFor(Collection<Long> elementIds) {
		if (elementIds.isEmpty()) {
			return new HashSet<>();
		}
		return new HashSet<>(jdbc.query("select element_id, entry_id from prev_next_formula"
				+ " where element_id in (:elementIds) and valid_until is null", params("elementIds", elementIds),
				new LazyAbsoluteReferenceRowMapper("element_id", "entry_id")));
	}

	public void terminateAll() {
		jdbc.getJdbcOperations().update("update prev_next_formula set valid_until = ? where valid_until is null",
				new Timestamp(Clock.getNOW().getTime()));
	}
}
