/*
 * Bundles what the license manager needs: the subject, the cipher and keystore parameters, and the
 * Preferences node where the license key bytes are kept. getPreferences asks for that node while a
 * system property briefly names FilePreferencesFactory, and getPreferenceKeys goes through it as
 * well. The preference key name starts as a fixed default and can be replaced with
 * setPreferenceKey.
 */
package com.renrotix.license.common;

import com.renrotix.license.preference.FilePreferencesFactory;
import com.renrotix.license.validation.MultipleLicenseChecker;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseParam;
import de.schlichtherle.util.ObfuscatedString;

import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class GenericLicenseParameters implements LicenseParam {
    private final long[] subject;
    private final CipherParam cipherParam;
    private final KeyStoreParam keyStoreParameters;
    /**
     * Default entry name; RenrotixLicenseManager reads and writes the key bytes under whatever
     * value this field holds when it is called.
     */
    private String preferenceKey = new ObfuscatedString(new long[]{-1725246126917045500L, -8282604019119891092L}).toString();
    private static final String PREFERENCE_KEY_ERROR = new ObfuscatedString(new long[]{-8069662344164585827L, 3800956824440444079L, -3614856735387642810L, -7994247430803502800L, 4355134087294869602L}).toString();
    private static final String PREFERENCE_FACTORY = new ObfuscatedString(new long[]{7688452720969025035L, 2405247225117567889L, 2183932667335472103L, -2937940515934083376L, -9148366169827021387L, 1748778330878345523L}).toString();

    public GenericLicenseParameters(long[] subject, CipherParam cipherParam, KeyStoreParam keyStoreParameters) {
        this.subject = subject;
        this.cipherParam = cipherParam;
        this.keyStoreParameters = keyStoreParameters;
    }

    public String getSubject() {
        return new ObfuscatedString(this.subject).toString();
    }

    public Preferences getPreferences() {
        // temporarily switch the preferences factory to the file based one, then restore the previous setting
        String prevValue = System.getProperty(PREFERENCE_FACTORY);
        // The property is JVM-wide, so any code reading it between this line and the restore sees
        // the file-based factory name.
        System.setProperty(PREFERENCE_FACTORY, FilePreferencesFactory.class.getName());
        Preferences preferences = Preferences.userNodeForPackage(MultipleLicenseChecker.class);
        // With no earlier value, the property is set to an empty string rather than cleared,
        // because System.setProperty rejects a null value.
        System.setProperty(PREFERENCE_FACTORY, prevValue != null ? prevValue : "");
        return preferences;
    }

    public KeyStoreParam getKeyStoreParam() {
        return this.keyStoreParameters;
    }

    public CipherParam getCipherParam() {
        return this.cipherParam;
    }

    public String getPreferenceKey() {
        return this.preferenceKey;
    }

    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    public String[] getPreferenceKeys() {
        // Any exception from reading the keys, such as a BackingStoreException, is logged at debug
        // level and turned into an empty array.
        try {
            return getPreferences().keys();
        } catch (Exception e) {
            Logger.getLogger(getClass().getName()).debug(PREFERENCE_KEY_ERROR, e);
            return new String[0];
        }
    }
}
