/*
 * Binds the shared keystore parameters to fixed encoded alias and store-password arrays, so
 * callers pass only the keystore file.
 */
package com.renrotix.license.system;

import com.renrotix.license.common.GenericKeyStoreParameters;

import java.io.File;

/**
 * key store 参数构建类
 */
public class RenrotixKeyStoreParameters extends GenericKeyStoreParameters {
    
    private static final long[] ALIAS = new long[]{-5569954590838178158L, -6449763732369347166L};
    
    // 密钥库的访问密码（加密）
    private static final long[] KEYSTORE_PASSWORD = new long[]{6036714102418152166L, -4107963883181314087L, -2648178919604018887L};

    /**
     * The three-argument constructor leaves the key password empty, so getKeyPwd returns null.
     */
    public RenrotixKeyStoreParameters(File file) {
        // ALIAS：密钥库的别名（加密）
        super(ALIAS, file, KEYSTORE_PASSWORD);
    }
}
