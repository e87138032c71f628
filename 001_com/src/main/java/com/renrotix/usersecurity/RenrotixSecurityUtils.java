package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;

import java.nio.charset.StandardCharsets;

import org.apache.shiro.crypto.AesCipherService;
import org.apache.shiro.crypto.hash.Sha256Hash;

public final class RenrotixSecurityUtils {

    private RenrotixSecurityUtils() {
    }

    /**
     * Checks the password with the hash version of the user. An unknown user (null), a missing
     * password or a user without a stored hash is refused.
     */
    public static boolean verifyPassword(SystemUser user, String password) {
        if (user == null || password == null || user.getPasswordHash() == null) {
            return false;
        }
        return PasswordSecurityFactory.createForVerifyingPassword(user).verifyPassword(password, user);
    }

    /**
     * Encrypts the text with AES (GCM, random IV in front of the cipher text) under the SHA-256 of
     * the secret.
     *
     * @return the Base64 of IV and cipher text
     */
    public static String encrypt(String text, String secret) {
        byte[] key = new Sha256Hash(secret).getBytes();
        return new AesCipherService().encrypt(text.getBytes(StandardCharsets.UTF_8), key).toBase64();
    }
}
