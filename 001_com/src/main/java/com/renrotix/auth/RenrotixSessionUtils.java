package com.renrotix.auth;

import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.system.SystemUser;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.mgt.SessionsSecurityManager;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.SessionException;
import org.apache.shiro.session.mgt.DefaultSessionKey;

/**
 * Current user and sessions of the Shiro security manager. The principal of a logged-in subject is
 * its username.
 */
public final class RenrotixSessionUtils {

	private RenrotixSessionUtils() {
	}

	/**
	 * @return the user of the current subject (its run-as identity, if any), or null when the
	 *         subject is not logged in
	 */
	public static SystemUser getCurrentUser(SystemDAOHolder systemDAOHolder) {
		Object principal = SecurityUtils.getSubject().getPrincipal();
		return principal != null ? systemDAOHolder.getUser().findByUsername(principal.toString()) : null;
	}

	/**
	 * @return the session with this id, or null if it is unknown, stopped or expired
	 */
	public static Session findSessionById(String sessionId) {
		SecurityManager securityManager = SecurityUtils.getSecurityManager();
		if (sessionId == null || !(securityManager instanceof SessionsSecurityManager)) {
			return null;
		}
		try {
			return ((SessionsSecurityManager) securityManager).getSession(new DefaultSessionKey(sessionId));
		} catch (SessionException e) {
			return null;
		}
	}
}
