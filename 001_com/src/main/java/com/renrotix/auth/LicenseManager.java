package com.renrotix.auth;

import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.license.validation.MultipleLicenseChecker;
import com.renrotix.model.Config;
import com.renrotix.system.EAccountType;
import com.renrotix.system.SystemUser;
import com.renrotix.system.Tenant;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.UnavailableSecurityManagerException;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.mgt.SessionsSecurityManager;
import org.apache.shiro.session.InvalidSessionException;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.mgt.DefaultSessionManager;
import org.apache.shiro.session.mgt.ValidatingSession;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.apache.shiro.util.ThreadContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence numbers for the login: what the installed licences grant (MultipleLicenseChecker), the
 * account licence numbers stored in the config table (account.license.admin, .power, .standard,
 * .concurrent, .etl) and the concurrent seats taken by users with a Shiro session. Without a valid
 * licence every number is 0.
 */
public class LicenseManager {

	private static final Logger logger = LoggerFactory.getLogger(LicenseManager.class);

	private static final String ACCOUNT_LICENSE_PREFIX = "account.license.";
	private static final EAccountType[] LICENSED_TYPES = { EAccountType.ADMIN, EAccountType.POWER,
			EAccountType.STANDARD, EAccountType.CONCURRENT, EAccountType.ETL };
	private static final int TRIAL_DAYS = 30;

	private final MultipleLicenseChecker licenseChecker;
	private final ConfigDAO configDAO;
	private final SystemDAOHolder systemDAOHolder;

	public LicenseManager(MultipleLicenseChecker licenseChecker, ConfigDAO configDAO,
			SystemDAOHolder systemDAOHolder) {
		this.licenseChecker = licenseChecker;
		this.configDAO = configDAO;
		this.systemDAOHolder = systemDAOHolder;
	}

	/**
	 * @return true if a valid licence is installed and no stored account licence number exceeds
	 *         what the licences grant for its account type (a missing number counts as 0, one that
	 *         is no number as too high)
	 */
	public boolean licenseNumbersAreValid() {
		if (licenseChecker.getValidLicenses().isEmpty()) {
			return false;
		}
		for (EAccountType type : LICENSED_TYPES) {
			if (storedNumber(type) > licensedCount(type)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Takes the licence flag ({@link SystemUser#isActive()}) from a named user whose account type
	 * the installed licences do not grant. Concurrent users keep it, their seat is checked per login
	 * by {@link #hasFreeConcurrentLicense(Long)}. The flag is stored with the user.
	 */
	public void updateUserLicense(SystemUser user) {
		EAccountType type = user.getAccountType();
		if (user.isActive() && type != EAccountType.CONCURRENT && licensedCount(type) == 0) {
			logger.warn("No licence for account type " + type + ", user '" + user.getDebugName()
					+ "' is no longer licensed");
			user.setActive(false);
			systemDAOHolder.getUser().updateActiveById(user.getId(), false);
		}
	}

	/**
	 * A seat is free if fewer concurrent users are logged in than licensed, overall and in the
	 * tenant (if not null). The user of the current subject is not counted, as the seat asked for
	 * is his.
	 */
	public boolean hasFreeConcurrentLicense(Long tenantId) {
		Map<String, Long> loggedIn = loggedInConcurrentUsers();
		if (loggedIn.size() >= getConcurrentUserCount()) {
			return false;
		}
		if (tenantId == null) {
			return true;
		}
		long inTenant = loggedIn.values().stream().filter(tenantId::equals).count();
		return inTenant < getConcurrentUserCount(tenantId);
	}

	/**
	 * @return the concurrent seats of the installed licences
	 */
	public long getConcurrentUserCount() {
		return licenseChecker.getConcurrentUserCount();
	}

	/**
	 * @return the tenant's concurrent accounts, at most the licensed seats (all of them if the
	 *         tenant sets none); 0 for an unknown tenant
	 */
	public long getConcurrentUserCount(long tenantId) {
		for (Tenant tenant : systemDAOHolder.getTenantDAO().findAllCurrent()) {
			if (tenant.getId() == tenantId) {
				long licensed = getConcurrentUserCount();
				Long accounts = tenant.getConcurrentAccounts();
				return accounts != null ? Math.min(accounts, licensed) : licensed;
			}
		}
		return 0;
	}

	public ConfigDAO getConfigDAO() {
		return configDAO;
	}

	/**
	 * @return the start of the trial period: TRIAL_DAYS days ago
	 */
	public static Date getTrialPeriod() {
		return new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(TRIAL_DAYS));
	}

	/**
	 * @return what the licences grant for a licensed account type, -1 for other types
	 */
	private long licensedCount(EAccountType type) {
		if (type == null) {
			return -1;
		}
		switch (type) {
			case ADMIN:
				return licenseChecker.getAdminUserCount();
			case POWER:
				return licenseChecker.getPowerUserCount();
			case STANDARD:
				return licenseChecker.getStandardUserCount();
			case CONCURRENT:
				return licenseChecker.getConcurrentUserCount();
			case ETL:
				return licenseChecker.getEtlUserCount();
			default:
				return -1;
		}
	}

	private long storedNumber(EAccountType type) {
		Config config = configDAO.findByName(ACCOUNT_LICENSE_PREFIX + type.name().toLowerCase());
		if (config == null) {
			return 0;
		}
		try {
			return Long.parseLong(config.getValue().trim());
		} catch (NumberFormatException | NullPointerException e) {
			return Long.MAX_VALUE;
		}
	}

	/**
	 * @return username to tenant id of the concurrent users with a valid session, without the user
	 *         of the current subject
	 */
	private Map<String, Long> loggedInConcurrentUsers() {
		Subject current = ThreadContext.getSubject();
		Object self = current != null ? current.getPrincipal() : null;
		Map<String, Long> users = new HashMap<>();
		for (Session session : activeSessions()) {
			try {
				if (session instanceof ValidatingSession) {
					((ValidatingSession) session).validate();
				}
				PrincipalCollection principals = (PrincipalCollection) session
						.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
				Object principal = principals != null ? principals.getPrimaryPrincipal() : null;
				if (principal == null || principal.equals(self)) {
					continue;
				}
				String username = principal.toString();
				SystemUser user = systemDAOHolder.getUser().findByUsername(username);
				if (user != null && user.isConcurrent()) {
					users.put(username, user.getTenantId());
				}
			} catch (InvalidSessionException e) {
				// stopped or expired: takes no seat
			}
		}
		return users;
	}

	/**
	 * The sessions of the security manager's native session manager; none if there is no security
	 * manager or its sessions cannot be listed.
	 */
	private static Collection<Session> activeSessions() {
		SecurityManager securityManager;
		try {
			securityManager = SecurityUtils.getSecurityManager();
		} catch (UnavailableSecurityManagerException e) {
			return Collections.emptyList();
		}
		if (securityManager instanceof SessionsSecurityManager && ((SessionsSecurityManager) securityManager)
				.getSessionManager() instanceof DefaultSessionManager) {
			return ((DefaultSessionManager) ((SessionsSecurityManager) securityManager).getSessionManager())
					.getSessionDAO().getActiveSessions();
		}
		return Collections.emptyList();
	}
}
