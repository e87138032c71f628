/*
 * Reads aspect rows through the shared element DAO with the kind fixed to ASPECT, and adds one
 * lookup: the current aspects of a given top-level element.
 */
package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.element.RenrotixAspect;

import java.util.List;

import javax.sql.DataSource;

public class RenrotixAspectDAO extends RenrotixElementJdbcDAO<RenrotixAspect> {

	public RenrotixAspectDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.ASPECT);
	}

	public List<RenrotixAspect> findAllCurrentByTopLevelId(Long topLevelId) {
		// The condition is appended to select(), which already filters on kind; query adds the
		// :kind parameter.
		return query(" and e.top_level_id = :topLevelId and e.valid_until is null", params("topLevelId", topLevelId));
	}
}
