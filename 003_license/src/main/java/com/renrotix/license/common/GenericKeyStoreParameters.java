/*
 * Supplies TrueLicense's KeyStoreParam callbacks for a keystore file whose alias and passwords are
 * held as encoded long arrays. Each getter decodes its array into a new String on every call
 * rather than keeping plain text, and getStream opens the file afresh each time.
 */
package com.renrotix.license.common;

import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.util.ObfuscatedString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * key store 参数构建类
 */
public class GenericKeyStoreParameters implements KeyStoreParam {
    
    private long[] alias;
    private File keystore;
    private long[] storePassword;
    private long[] keyPassword;
    
    public GenericKeyStoreParameters(long[] alias, File keystore, long[] storePassword) {
        // An empty array marks the key password as unset, so getKeyPwd returns null for it.
        this(alias, keystore, storePassword, new long[0]);
    }
    
    public GenericKeyStoreParameters(long[] alias, File keystore, long[] storePassword, long[] keyPassword) {
        this.alias = alias;
        this.keystore = keystore;
        this.storePassword = storePassword;
        this.keyPassword = keyPassword;
    }
    
    /**
     * 获取文件流（输入流）
     */
    public InputStream getStream() throws IOException {
        // Each call opens a new stream that the caller must close; a missing file raises
        // FileNotFoundException here.
        return new FileInputStream(keystore);
    }
    
    /**
     * 获取别名
     */
    public String getAlias() {
        return new ObfuscatedString(alias).toString();
    }
    
    /**
     * 获取密码字串
     */
    public String getStorePwd() {
        return new ObfuscatedString(storePassword).toString();
    }
    
    /**
     * 获取私钥密码，未设置时返回 null
     */
    public String getKeyPwd() {
        if (keyPassword.length == 0) return null;
        return new ObfuscatedString(keyPassword).toString();
    }
}
