/*
 * Creates the type DAOs once over one data source. Lookups of a type of any kind go through the
 * generic typeDAO, and getters hand out the aspect type, connection type and configuration DAOs.
 */
package com.renrotix.dao.util;

import com.renrotix.dao.impl.type.AspectTypeDAO;
import com.renrotix.dao.impl.type.ConnectionTypeDAO;
import com.renrotix.dao.impl.type.RenrotixTypeJdbcDAO;
import com.renrotix.dao.impl.type.TypeConfigurationDAO;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

/**
 * The DAOs of the types and their configuration.
 */
public class TypeDAOHolder {

	private final RenrotixTypeJdbcDAO<RenrotixType> typeDAO;
	private final AspectTypeDAO aspectTypeDAO;
	private final ConnectionTypeDAO connectionTypeDAO;
	private final TypeConfigurationDAO typeConfigurationDAO;

	public TypeDAOHolder(DataSource dataSource) {
		// The generic DAO, given null as its second argument, serves lookups of types of every
		// kind.
		this.typeDAO = new RenrotixTypeJdbcDAO<>(dataSource, null);
		this.aspectTypeDAO = new AspectTypeDAO(dataSource);
		this.connectionTypeDAO = new ConnectionTypeDAO(dataSource);
		this.typeConfigurationDAO = new TypeConfigurationDAO(dataSource);
	}

	/**
	 * @return the type of any kind, or null
	 */
	public RenrotixType get(Long id) {
		return typeDAO.get(id);
	}

	public List<RenrotixType> getAll(Collection<Long> ids) {
		return typeDAO.getAll(ids);
	}

	/**
	 * @return the data type that owns the datasheet (with the datasheet loaded), or null
	 */
	public RenrotixDataType findByDatasheetId(long datasheetId) {
		// The cast passes null through, so a datasheet without an owner gives null; a result that
		// is not a data type throws ClassCastException.
		return (RenrotixDataType) typeDAO.findByDatasheetId(datasheetId);
	}

	public AspectTypeDAO getAspectType() {
		return aspectTypeDAO;
	}

	public ConnectionTypeDAO getConnectionType() {
		return connectionTypeDAO;
	}

	public TypeConfigurationDAO getTypeConfiguration() {
		return typeConfigurationDAO;
	}
}
