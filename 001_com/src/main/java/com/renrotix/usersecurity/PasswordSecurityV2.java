package com.renrotix.usersecurity;

import org.apache.shiro.crypto.hash.Sha512Hash;

/**
 * Current hash version: the salt file of version 1, hashed with iterated SHA-512 (Base64).
 */
public class PasswordSecurityV2 extends PasswordSecurityV1 {

    private static final int HASH_ITERATIONS = 100000;

    @Override
    public String createHash(String password, String salt) {
        return new Sha512Hash(password, salt, HASH_ITERATIONS).toBase64();
    }

    @Override
    public int hashVersion() {
        return 2;
    }
}
