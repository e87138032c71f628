/*
 * Element DAO for objects: its queries and writes come from the shared element base class, and
 * this class only picks the object row mapping.
 */
package com.renrotix.dao.impl.element;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.TypeDAOHolder;
import com.renrotix.model.element.RenrotixObject;

import javax.sql.DataSource;

public class RenrotixObjectDAO extends RenrotixElementJdbcDAO<RenrotixObject> {

	public RenrotixObjectDAO(DataSource dataSource, ElementDAOHolder elementDAOHolder, TypeDAOHolder typeDAOs) {
		super(dataSource, elementDAOHolder, typeDAOs, ElementRowMapper.OBJECT);
	}
}
