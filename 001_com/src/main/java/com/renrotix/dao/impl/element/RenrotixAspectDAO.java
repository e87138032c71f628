package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.element.RenrotixAspect;

import javax.sql.DataSource;

public class RenrotixAspectDAO extends RenrotixElementJdbcDAO<RenrotixAspect> {

	public RenrotixAspectDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.ASPECT);
	}
}
