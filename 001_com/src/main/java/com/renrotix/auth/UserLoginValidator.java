/*
 * Decides whether a system user may log in by running a fixed chain of checks, each of which
 * throws on failure: maintenance mode, license, account state, account type and login element. The
 * first failing check ends the chain, so its exception is the one the caller sees. Some failures
 * use Shiro's unchecked account exceptions; others use the checked ones declared on validate.
 */
package com.renrotix.auth;

import com.renrotix.system.SystemUser;
import com.renrotix.util.MaintenanceModeUtils;
import com.renrotix.util.ScopeConfigWriter;

import javax.security.auth.login.AccountException;

import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.LockedAccountException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserLoginValidator {

	private static final Logger logger = LoggerFactory.getLogger(UserLoginValidator.class);

	private LicenseManager licenseManager;

	/**
	 * The argument is cast to LicenseManager, so any other type fails here with
	 * ClassCastException.
	 */
	public UserLoginValidator(Object licenseManager) {
		this.licenseManager = (LicenseManager) licenseManager;
	}

	public void validate(SystemUser user) throws ConcurrentLicenseExceededException,
			InvalidAccountTypeException, AccountException {
		// Order matters: the license step updates the user's license before the state, type and
		// login-element checks run, so that update happens even when a later check rejects the
		// login.
		validateMaintenanceMode(user);
		validateLicense(user);
		validateUserState(user);
		validateAccountType(user);
		validateLoginElement(user);
	}

	private void validateLicense(SystemUser user) throws ConcurrentLicenseExceededException {
		// When the stored license numbers are invalid, the account licenses are deleted through a
		// writer over the license manager's config DAO before the user's license is updated.
		if (!this.licenseManager.licenseNumbersAreValid()) {
			ScopeConfigWriter config = new ScopeConfigWriter(this.licenseManager.getConfigDAO(), logger);
			config.deleteAccountLicenses();
			config.finish();
		}
		this.licenseManager.updateUserLicense(user);
		// concurrent user license check
		if (user.isConcurrent() && !this.licenseManager.hasFreeConcurrentLicense(user.getTenantId())) {
			throw new ConcurrentLicenseExceededException("No free concurrent license");
		}
	}

	private void validateMaintenanceMode(SystemUser user) {
		// Only an explicit FALSE administrate flag denies the login; a null flag lets the user
		// through during maintenance.
		if (MaintenanceModeUtils.isMaintenanceModeActive() && Boolean.FALSE.equals(user.getCanAdministrateRenrotix())) {
			logger.warn("Deny login for user '"
					+ user.getId() + ":" + user.getUsername() + "' because maintenance mode is activated.");
			throw new LockedAccountException("You are not allowed to login because maintenance mode activated.");
		}
	}

	private void validateUserState(SystemUser user) {
		// Login needs all three conditions: active, no validUntil date set, and not deactivated.
		if (!(user.getActive() && user.getValidUntil() == null && !user.getDeactivated())) {
			logger.warn("Deny login for inactive user '" + user.getId()
					+ ":" + user.getUsername() + "'");
			throw new DisabledAccountException("Your account is inactive");
		}
	}

	private void validateAccountType(SystemUser user) throws InvalidAccountTypeException {
		if (!user.canLogin()) {
			logger.warn("Deny login for invalid account type '"
					+ user.getId() + ":" + user.getUsername() + "': "
					+ user.getAccountType());
			throw new InvalidAccountTypeException("Your are not allowed to login");
		}
	}

	private void validateLoginElement(SystemUser user) throws AccountException {
		// Users that need no login element skip both node checks.
		if( !user.needsLoginElement()) {
			return;
		}
		if(user.getMyNode()==null) {
            throw new AccountException("Login element is missing");
		}
		if(!user.getMyNode().getState().isValidLoginState()) {
			throw new DisabledAccountException("Your account is deactivated due to an insufficient state of your login element");
		}
	}

	public LicenseManager getLicenseManager() {
		return licenseManager;
	}

	public void setLicenseManager(LicenseManager licenseManager) {
		this.licenseManager = licenseManager;
	}

}
