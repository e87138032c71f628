/*
 * Holds the application's on-disk directory layout in static fields. setStorageDir creates each
 * directory below the given root, plus one under the JVM temp directory, and stores each File; the
 * getters only read those fields. Until setStorageDir has succeeded, every getter returns null.
 */
package com.renrotix.util;

import java.io.File;
import java.io.FileNotFoundException;

public class RenrotixStorageDirManager {

	/**
	 * These fields are shared across the whole JVM and written only by setStorageDir, so a second
	 * call replaces each path with one under the new root.
	 */
	private static File storageDir, tikaDir, licenseDir, attachmentDir, emailConverterDir, testConverterDir, previewDir, indexDir, etlConfigDir, etlInputDir, etlErrorDir,
			etlArchiveDir, etlLogDir, exportsDir, logDir, debugArchiveDir, saltsDir, usersDir, tenantsDir, snapshotsDir, keysDir, gitDir;

	public static File getStorageDir() {
		return storageDir;
	}

	/**
	 * Parents are created before their children, e.g. etl, then etl/spool, then etl/spool/errors
	 * and etl/spool/archive. If any makeDir throws, the fields assigned before it already point at
	 * the new root while the later ones keep their old values.
	 */
	public static void setStorageDir(File dir) throws FileNotFoundException {
		storageDir = makeDir(dir);
		licenseDir = makeDir(new File(storageDir, "license"));

		attachmentDir = makeDir(new File(storageDir, "attachments"));

		emailConverterDir = makeDir(new File(attachmentDir, "emailConverter"));
		testConverterDir = makeDir(new File(attachmentDir, "testConversions"));

		previewDir = makeDir(new File(storageDir, "previews"));

		indexDir = makeDir(new File(storageDir, "index"));

		File etlDir = makeDir(new File(storageDir, "etl"));
		etlConfigDir = makeDir(new File(etlDir, "conf"));
		etlInputDir = makeDir(new File(etlDir, "spool"));
		etlErrorDir = makeDir(new File(etlInputDir, "errors"));
		etlArchiveDir = makeDir(new File(etlInputDir, "archive"));
		etlLogDir = makeDir(new File(etlDir, "log"));

		exportsDir = makeDir(new File(storageDir, "exports"));
		logDir = makeDir(new File(storageDir, "log"));
		debugArchiveDir = makeDir(new File(storageDir, "debugarchive"));

		File configsDir = makeDir(new File(storageDir, "configs"));
		saltsDir = makeDir(new File(configsDir, "salts"));
		usersDir = makeDir(new File(configsDir, "users"));
		tenantsDir = makeDir(new File(configsDir, "tenants"));
        snapshotsDir = makeDir(new File(storageDir, "snapshots"));
        keysDir = makeDir(new File(storageDir, "keys"));
		gitDir = makeDir(new File(storageDir, "code"));

		// Unlike the other directories, this one is placed under java.io.tmpdir rather than under
		// the storage root.
		tikaDir = makeDir(new File(System.getProperty("java.io.tmpdir"), "renrotix-scope-tika"));
	}

	protected static File makeDir(File dir) throws FileNotFoundException {
		// mkdirs also creates missing parents, and an existing directory is reused as is.
		if (dir != null && (dir.exists() || dir.mkdirs())) return dir;
		// A null argument yields an empty path in the message.
		throw new FileNotFoundException("Could not create directory " + (dir != null ? dir.getAbsolutePath() : ""));
	}

	public static File getTikaDir() {
		return tikaDir;
	}

	/**
	 * Returns the same field as getStorageDir.
	 */
	public static File getBaseDir() {
		return storageDir;
	}

	public static File getLicenseDir() {
		return licenseDir;
	}

	public static File getAttachmentDir() {
		return attachmentDir;
	}

	public static File getPreviewDir() {
		return previewDir;
	}

	public static File getIndexDir() {
		return indexDir;
	}

	public static File getEtlConfigurationDir() {
		return etlConfigDir;
	}

	public static File getEtlInputDir() {
		return etlInputDir;
	}

	public static File getEtlErrorDir() {
		return etlErrorDir;
	}

	public static File getEtlArchiveDir() {
		return etlArchiveDir;
	}

	public static File getEtlLogDir() {
		return etlLogDir;
	}

	public static File getExportsDir() {
		return exportsDir;
	}

	public static File getLogDir() {
		return logDir;
	}

	public static File getDebugArchiveDir() {
		return debugArchiveDir;
	}

	public static File getSaltsDir() {
		return saltsDir;
	}

	public static File getUsersDir() {
		return usersDir;
	}

	public static File getTenantsDir() {
		return tenantsDir;
	}

	public static File getSnapshotsDir() {
		return snapshotsDir;
	}

	public static File getKeysDir() {
		return keysDir;
	}

    public static File getGitDir() {
        return gitDir;
    }

    public static File getEmailConverterDir() {
		return emailConverterDir;
	}

	public static File getTestConversionsDir() {
		return testConverterDir;
	}

}
