/*
 * Supplies the java.util.prefs roots, and both the system and the user root return the same
 * file-backed FilePreferences. On the first request it takes a directory from the PREFERENCE_DIR
 * system property, falling back to DEFAULT_DIR. It makes sure that path is a directory, places
 * FILENAME inside it, and loads the existing contents. The root is cached in a field. If the
 * directory cannot be prepared, the failure is only logged, null is returned, and the next call
 * tries again.
 */
package com.renrotix.license.preference;

import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.io.IOException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

import org.apache.log4j.Logger;

/**
 * 基于文件的PreferencesFactory。
 * 请记住将这个Factory绑定到系统参数 -Djava.util.prefs.PreferencesFactory
 */

public class FilePreferencesFactory implements PreferencesFactory {
	/**
	 * Cached after the FilePreferences is constructed, even if its load then fails; it stays null
	 * only when getOrCreateParentDir or the constructor threw.
	 */
	private FilePreferences rootPreferences;
	/**
	 * The system property key that selects the directory; it is public so callers can refer to the
	 * same key.
	 */
	public static final String PREFERENCE_DIR = new ObfuscatedString(
			new long[] { -8029556887407210045L, -1713754643800590452L,
					7120322339339748348L, 4038300946075625025L, -6586086857518248245L,
					-7995210537700558099L, -5083477102461900982L, 6761319194510767656L })
			.toString();
	private static final String DEFAULT_DIR = new ObfuscatedString(new long[] {
			-820297797335411952L, 5003373555141319215L }).toString();
	private static final String FILENAME = new ObfuscatedString(new long[] {
			9200786249785114066L, -5513642145122970064L, -8509674961991153496L })
			.toString();
	private static final String LOADING_ERROR = new ObfuscatedString(new long[] {
			8997498592545119474L, -2396791346489910692L, -187154552888305625L,
			-2536426520888782407L, -2165920315856229248L }).toString();
	private static final String ERROR_LICENCE_DIR = new ObfuscatedString(new long[] {
			1194630875950843043L, 6488201311578118142L, 1703354502890390687L,
			-8030287564753196349L, 6783477806144715187L, 4478207579611191680L })
			.toString();
	private static final String ERROR_LICENCE_DIR_CREATION = new ObfuscatedString(new long[] {
			2823256610864156047L, -5681751236090993043L, 929700409253062656L,
			-3067067753919642130L, 6920614856473642039L, 2391851251349917546L })
			.toString();

	@Override
	public Preferences systemRoot() {
		// No separate system tree exists, so system and user preferences share one file.
		return userRoot();
	}

	private File getOrCreateParentDir() throws IOException {
		File parent = new File(System.getProperty(PREFERENCE_DIR, DEFAULT_DIR));
		// A non-directory already at the path is deleted first, and mkdirs then creates it along
		// with any missing parents. Either step failing raises an IOException with its own
		// message.
		if (!parent.isDirectory()) {
			if (parent.exists() && !parent.delete()) {
				throw new IOException(ERROR_LICENCE_DIR);
			}
			if (!parent.mkdirs()) {
				throw new IOException(ERROR_LICENCE_DIR_CREATION);
			}
		}
		return parent;
	}

	@Override
	public Preferences userRoot() {
		if (rootPreferences == null) {
			try {
				rootPreferences = new FilePreferences(new File(
						getOrCreateParentDir(), FILENAME));
				// The load comes after the assignment, so a load failure still leaves an empty
				// root cached and returned.
				rootPreferences.load();
			} catch (Exception e) {
				// Only a debug log is written, so callers must allow for a null root when the
				// directory could not be prepared.
				Logger.getLogger(getClass())
						.debug(LOADING_ERROR, e);
			}
		}
		return rootPreferences;
	}
}
