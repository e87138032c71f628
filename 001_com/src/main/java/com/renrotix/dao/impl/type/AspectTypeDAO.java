/*
 * Type DAO limited to aspect types by passing the aspect kind to the shared base class.
 */
package com.renrotix.dao.impl.type;

import com.renrotix.model.type.RenrotixAspectType;

import javax.sql.DataSource;

public class AspectTypeDAO extends RenrotixTypeJdbcDAO<RenrotixAspectType> {

	public AspectTypeDAO(DataSource dataSource) {
		super(dataSource, TypeRowMapper.ASPECT);
	}
}
