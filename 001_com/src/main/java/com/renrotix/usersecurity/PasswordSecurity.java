package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;

import java.io.File;
import java.util.List;

/**
 * One hashing scheme per hash version. updateUserHash returns temporary files the caller is left
 * holding.
 */
public interface PasswordSecurity {

    public static final String PASSWORD_PLACEHOLDER = "****";

    public abstract String createHash(String password, String salt);

    public abstract String getCompleteSalt(SystemUser user);

    public abstract int hashVersion();

    /**
     * Verifies a password
     * @return true if password is correct
     */
    public abstract boolean verifyPassword(String password, SystemUser user);

    /**
     * Update password hash.
     * @return List of temporary files created during updating user password hash.
     */
    public abstract List<File> updateUserHash(String password, SystemUser user);
}
