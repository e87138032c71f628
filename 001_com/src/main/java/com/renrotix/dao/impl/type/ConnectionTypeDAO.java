/*
 * Type DAO limited to connection types by passing the connection kind to the shared base class.
 */
package com.renrotix.dao.impl.type;

import com.renrotix.model.type.RenrotixConnectionType;

import javax.sql.DataSource;

public class ConnectionTypeDAO extends RenrotixTypeJdbcDAO<RenrotixConnectionType> {

	public ConnectionTypeDAO(DataSource dataSource) {
		super(dataSource, TypeRowMapper.CONNECTION);
	}
}
