/*
 * Checks that MultipleLicenseChecker starts with no licences and no users, and that a failed
 * install leaves it that way.
 */
package com.renrotix.license.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.license.system.MachineInfoProvider;
import com.renrotix.license.system.RenrotixLicenseParameters;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MultipleLicenseCheckerTest {

	/**
	 * The anonymous provider returns a fixed MAC address and JDBC URL, so every run sees the same
	 * machine.
	 */
	private final MultipleLicenseChecker checker = new MultipleLicenseChecker(new RenrotixLicenseParameters(),
			new MachineInfoProvider() {
				public String getMACAddress() {
					return "00:11:22:33:44:55";
				}

				public String getJdbcUrl() {
					return "jdbc:postgresql://localhost/renrotix";
				}
			});

	@Test
	public void noLicenseInstalledGivesNoLicenseAndNoUsers() {
		assertTrue(checker.getValidLicenses().isEmpty());
		assertEquals(0, checker.getConcurrentUserCount());
	}

	@Test
	public void installRefusesAFileThatIsNoLicense(@TempDir File dir) throws Exception {
		File notALicense = new File(dir, "license.lic");
		Files.writeString(notALicense.toPath(), "this is no licence");
		// the placeholder cipher key of 004 makes the reader fail with an Error before any content is read
		assertThrows(Throwable.class, () -> checker.installLicense(notALicense));
		// A refused file must not leave a partial licence behind.
		assertTrue(checker.getValidLicenses().isEmpty());
	}
}
