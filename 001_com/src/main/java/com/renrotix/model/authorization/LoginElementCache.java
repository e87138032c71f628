package com.renrotix.model.authorization;

import com.renrotix.dao.util.SystemDAOHolder;

/**
 * Per-session cache of the users' login elements. It keeps nothing yet: no caller reads from it.
 */
public class LoginElementCache {

	public LoginElementCache(SystemDAOHolder systemDAOs) {
	}
}
