package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.apache.shiro.crypto.hash.Sha256Hash;

/**
 * Oldest hash version: an unsalted SHA-256 hex hash of the password. It has no salt file.
 */
public class PasswordSecurityV0 extends AbstractPasswordSecurity {

    @Override
    public String getCompleteSalt(SystemUser user) {
        return null;
    }

    @Override
    public String createHash(String password, String salt) {
        return new Sha256Hash(password, salt).toHex();
    }

    @Override
    public int hashVersion() {
        return 0;
    }

    /**
     * Sets the user's hash and hash version; no file is written.
     */
    @Override
    public List<File> updateUserHash(String password, SystemUser user) {
        user.setPasswordHash(createHash(password, getCompleteSalt(user)));
        user.setHashVersion(hashVersion());
        return Collections.emptyList();
    }
}
