package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.apache.shiro.crypto.SecureRandomNumberGenerator;
import org.apache.shiro.crypto.hash.Sha256Hash;

/**
 * SHA-256 hex hash salted with a random per-user salt. The salt is kept in the user's salt file
 * (see {@link AbstractPasswordSecurity#getCurrentUserSaltFile(SystemUser)}), never in the user table.
 */
public class PasswordSecurityV1 extends AbstractPasswordSecurity {

    private static final int SALT_BYTES = 32;

    /**
     * @throws UncheckedIOException if the user's salt file is missing or unreadable
     */
    @Override
    public String getCompleteSalt(SystemUser user) {
        try {
            return Files.readString(getCurrentUserSaltFile(user).toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("No salt for user " + user.getUsername(), e);
        }
    }

    @Override
    public String createHash(String password, String salt) {
        return new Sha256Hash(password, salt).toHex();
    }

    @Override
    public int hashVersion() {
        return 1;
    }

    /**
     * Draws a new salt, writes it to the user's temporary salt file (keyed by username, so it also
     * works for a user without id yet) and sets the user's hash and hash version. The caller saves
     * the user and then moves the returned file to {@link #getUserStorageSaltFile(Long)}.
     */
    @Override
    public List<File> updateUserHash(String password, SystemUser user) {
        String salt = new SecureRandomNumberGenerator().nextBytes(SALT_BYTES).toBase64();
        try {
            File saltFile = getTmpUserStorageSaltFile(user.getUsername());
            Files.writeString(saltFile.toPath(), salt, StandardCharsets.UTF_8);
            user.setPasswordHash(createHash(password, salt));
            user.setHashVersion(hashVersion());
            return Collections.singletonList(saltFile);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write the salt of user " + user.getUsername(), e);
        }
    }
}
