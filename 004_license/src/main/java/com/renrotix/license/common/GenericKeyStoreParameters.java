/*
 * Describes where the license keystore comes from and the credentials that open it, as a
 * KeyStoreParam. Every constructor chains down to the two-argument one, which sets the alias and
 * store password and an empty key password. The others then add a keystore file or stream, and
 * optionally a key password. The alias and passwords stay long arrays and become strings only when
 * a getter runs.
 */
package com.renrotix.license.common;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GenericKeyStoreParameters implements KeyStoreParam {
    private long[] alias;
    private long[] storePassword;
    private long[] keyPassword;
    private File keystore;
    private InputStream keystoreStream;

    public GenericKeyStoreParameters(long[] alias, long[] storePassword) {
        // An empty array stands for no separate key password; getKeyPwd turns it into null.
        this.keyPassword = new long[0];
        this.alias = alias;
        this.storePassword = storePassword;
    }

    public GenericKeyStoreParameters(long[] alias, File keystore, long[] storePassword) {
        this(alias, storePassword);
        this.keystore = keystore;
    }

    public GenericKeyStoreParameters(long[] alias, File keystore, long[] storePassword, long[] keyPassword) {
        this(alias, keystore, storePassword);
        this.keyPassword = keyPassword;
    }

    public GenericKeyStoreParameters(long[] alias, InputStream keystoreStream, long[] storePassword) {
        this(alias, storePassword);
        this.keystoreStream = keystoreStream;
    }

    public GenericKeyStoreParameters(long[] alias, InputStream keystoreStream, long[] storePassword, long[] keyPassword) {
        this(alias, keystoreStream, storePassword);
        this.keyPassword = keyPassword;
    }

    /**
     * A supplied stream takes precedence and the same object is returned on each call, while the
     * file branch opens a new FileInputStream every time. With neither set, the FileInputStream
     * constructor is given null and throws.
     */
    public InputStream getStream() throws IOException {
        if (this.keystoreStream != null) {
            return this.keystoreStream;
        }
        return new FileInputStream(this.keystore);
    }

    public String getAlias() {
        return new ObfuscatedString(this.alias).toString();
    }

    public String getStorePwd() {
        return new ObfuscatedString(this.storePassword).toString();
    }

    public String getKeyPwd() {
        // Null, not an empty string, is returned when no key password was given.
        if (this.keyPassword.length == 0) {
            return null;
        }
        return new ObfuscatedString(this.keyPassword).toString();
    }
}
