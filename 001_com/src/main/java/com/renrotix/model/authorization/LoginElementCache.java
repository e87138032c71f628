package com.renrotix.model.authorization;

import com.renrotix.dao.util.SystemDAOHolder;

/**
 * Per-session cache of the users' login elements, read through the system DAOs.
 */
public class LoginElementCache {

	private final SystemDAOHolder systemDAOs;

	public LoginElementCache(SystemDAOHolder systemDAOs) {
		this.systemDAOs = systemDAOs;
	}
}
