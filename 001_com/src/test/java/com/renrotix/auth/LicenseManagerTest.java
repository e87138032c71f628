/*
 * Checks licence handling on the test database when no licence is installed. A
 * MultipleLicenseChecker built from empty licence parameters reports zero seats of every kind, and
 * LicenseManager reports no concurrent users and invalid licence numbers. UserLoginValidator then
 * refuses a concurrent user outright. It also refuses a stored named user, whom it marks inactive
 * in the database.
 */
package com.renrotix.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.renrotix.dao.TestDatabase;
import com.renrotix.dao.TestModel;
import com.renrotix.dao.impl.system.ConfigDAO;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.license.system.MachineInfo;
import com.renrotix.license.system.RenrotixLicenseParameters;
import com.renrotix.license.validation.MultipleLicenseChecker;
import com.renrotix.system.EAccountType;
import com.renrotix.system.SystemUser;

import javax.sql.DataSource;

import org.apache.shiro.authc.DisabledAccountException;
import org.junit.jupiter.api.Test;

public class LicenseManagerTest {

	private static SystemUser user(EAccountType accountType) {
		SystemUser user = new SystemUser();
		user.setUsername("licence-test-" + accountType);
		user.setAccountType(accountType);
		user.setActive(true);
		return user;
	}

	@Test
	public void withoutLicenceNoUserIsLicensedAndTheLoginIsRefused() {
		DataSource dataSource = TestDatabase.get();
		// Empty licence parameters give a checker with zero seats of every kind.
		MultipleLicenseChecker checker = new MultipleLicenseChecker(new RenrotixLicenseParameters(),
				new MachineInfo("jdbc:postgresql://localhost:5432/renrotix_test"));
		SystemDAOHolder systemDAOs = new SystemDAOHolder(dataSource, null);
		LicenseManager licenseManager = new LicenseManager(checker, new ConfigDAO(dataSource), systemDAOs);

		assertEquals(0, checker.getAdminUserCount() + checker.getPowerUserCount() + checker.getStandardUserCount()
				+ checker.getEtlUserCount() + checker.getExternalUserCount());
		assertEquals(0, licenseManager.getConcurrentUserCount());
		assertFalse(licenseManager.licenseNumbersAreValid());
		// With no licence, even a null argument gets no free concurrent seat.
		assertFalse(licenseManager.hasFreeConcurrentLicense(null));

		UserLoginValidator validator = new UserLoginValidator(licenseManager);
		// This user is built in memory only and never stored; a concurrent account fails with the
		// concurrent-licence exception.
		assertThrows(ConcurrentLicenseExceededException.class, () -> validator.validate(user(EAccountType.CONCURRENT)));
		// a named user loses the licence flag, stored with him, and with it the login
		TestModel.user("licence-test-standard", "Standard User");
		// The named user is loaded from the database so that the validator works on the stored
		// row.
		assertThrows(DisabledAccountException.class, () -> validator.validate(systemDAOs.getUser().findByUsername("licence-test-standard")));
		// Reloaded after the failed login: the inactive flag was written to the database, not just
		// to the object.
		assertFalse(systemDAOs.getUser().findByUsername("licence-test-standard").isActive());
	}
}
