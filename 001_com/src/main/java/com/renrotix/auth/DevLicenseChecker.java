/*
 * Wraps another MultipleLicenseChecker, forwarding license installation and the valid-license list
 * to it, while each per-category user count is fixed at 1 whatever licenses are installed.
 */
package com.renrotix.auth;

import com.renrotix.license.common.RenrotixLicense;
import com.renrotix.license.validation.MultipleLicenseChecker;

import java.io.File;
import java.util.List;

public class DevLicenseChecker extends MultipleLicenseChecker {

	private final MultipleLicenseChecker licenseChecker;

	public DevLicenseChecker(MultipleLicenseChecker licenseChecker) {
		// The base constructor gets nulls; both overridden license calls below go to the wrapped
		// checker, so neither reads what the base constructor received.
		super(null, null);
		this.licenseChecker = licenseChecker;
	}

	@Override
	public void installLicense(File file) throws Exception {
		licenseChecker.installLicense(file);
	}

	@Override
	public List<RenrotixLicense> getValidLicenses() {
		return licenseChecker.getValidLicenses();
	}

	public int getAdminUserCount() {
		return 1;
	}

	public int getEtlUserCount() {
		return 1;
	}

	public int getPowerUserCount() {
		return 1;
	}

	public int getConcurrentUserCount() {
		return 1;
	}

	public int getStandardUserCount() {
		return 1;
	}

	public int getExternalUserCount() {
		return 1;
	}
}
