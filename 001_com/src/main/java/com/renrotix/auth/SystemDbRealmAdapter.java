/*
 * Backs realm credential checks with the system user table. Both methods look the user up by
 * username through the DAO holder on each call, and the password check hands the lookup result,
 * found or not, to RenrotixSecurityUtils.
 */
package com.renrotix.auth;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.realm.api.IRealmDatasource;
import com.renrotix.usersecurity.RenrotixSecurityUtils;

public class SystemDbRealmAdapter implements IRealmDatasource<String> {

	private final SystemDAOHolder systemDAOHolder;

	public SystemDbRealmAdapter(SystemDAOHolder systemDAOHolder) {
		this.systemDAOHolder = systemDAOHolder;
	}

	@Override
	public boolean isCredentialValid(String username, String password) {
		return RenrotixSecurityUtils.verifyPassword(this.systemDAOHolder.getUser()
				.findByUsername(username), password);
	}

	public boolean userExists(String username) {
		return this.systemDAOHolder.getUser().findByUsername(username) != null;
	}
}
