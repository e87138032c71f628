/*
 * Creates a single RenrotixUserRightDAO from the given data source when constructed, and
 * getUserRight returns that same instance every time.
 */
package com.renrotix.model.authorization.dao;

import javax.sql.DataSource;

/**
 * The DAOs of the user rights.
 */
public class AuthorizationDAOHolder {

	private final RenrotixUserRightDAO userRightDAO;

	public AuthorizationDAOHolder(DataSource dataSource) {
		this.userRightDAO = new RenrotixUserRightDAO(dataSource);
	}

	public RenrotixUserRightDAO getUserRight() {
		return userRightDAO;
	}
}
