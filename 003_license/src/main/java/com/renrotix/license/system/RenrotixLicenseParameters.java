/*
 * Fixes the license subject and cipher settings as encoded constants and pairs them with keystore
 * parameters for the given file.
 */
package com.renrotix.license.system;

import com.renrotix.license.common.GenericCipherParameters;
import com.renrotix.license.common.GenericLicenseParameters;

import de.schlichtherle.license.CipherParam;

import java.io.File;

/**
 * 基础参数类
 */
public class RenrotixLicenseParameters extends GenericLicenseParameters {
    
    // 保护信息
    private static final long[] SUBJECT = new long[]{3789313352799917293L, 7102186154783233867L};
    // 用来初始化Cipher
    private static final CipherParam CIPHER_PARAM = new GenericCipherParameters(new long[]{6594272888091384260L, -2368114010359776021L, 827345215061644134L});

    public RenrotixLicenseParameters(File file) {
        // Each instance gets its own keystore parameters, while SUBJECT and CIPHER_PARAM are
        // static and shared.
        super(SUBJECT, CIPHER_PARAM, new RenrotixKeyStoreParameters(file));
    }
}
