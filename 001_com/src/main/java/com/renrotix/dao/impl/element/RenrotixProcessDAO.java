/*
 * Element DAO for processes: its queries and writes come from the shared element base class, and
 * this class only picks the process row mapping.
 */
package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.element.RenrotixProcess;

import javax.sql.DataSource;

public class RenrotixProcessDAO extends RenrotixElementJdbcDAO<RenrotixProcess> {

	public RenrotixProcessDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.PROCESS);
	}
}
