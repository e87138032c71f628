/*
 * Checks that a password hashed through PasswordSecurityFactory verifies and a wrong one is
 * refused for hash versions 0, 1 and 2. It also checks that rehashing through createForNewHashes
 * moves a user onto MOST_RECENT_HASH_VERSION. Each test points RenrotixStorageDirManager at a
 * JUnit temporary folder before any hashing call.
 */
package com.renrotix.usersecurity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotix.system.SystemUser;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

public class PasswordSecurityTest {

    /**
     * Builds a user with a fixed id and username and the given hash version; the factory is handed
     * this user to choose how to hash.
     */
    private static SystemUser user(int hashVersion) {
        SystemUser user = new SystemUser();
        user.setId(7L);
        user.setUsername("anna");
        user.setHashVersion(hashVersion);
        return user;
    }

    @ParameterizedTest
    @ValueSource(ints = { 0, 1, 2 })
    public void hashedPasswordIsAcceptedAndAWrongOneRefused(int hashVersion, @TempDir File storage) throws Exception {
        RenrotixStorageDirManager.setStorageDir(storage);
        SystemUser user = user(hashVersion);
        // The hasher comes from the user itself, so the assertion right after it expects the
        // user's hash version to be unchanged by hashing.
        PasswordSecurityFactory.createForVerifyingPassword(user).updateUserHash("Secret-1", user);

        assertEquals(hashVersion, user.getHashVersion());
        assertTrue(RenrotixSecurityUtils.verifyPassword(user, "Secret-1"));
        assertFalse(RenrotixSecurityUtils.verifyPassword(user, "Secret-2"));
    }

    @Test
    public void updateUserHashMovesAUserToTheNewestVersion(@TempDir File storage) throws Exception {
        RenrotixStorageDirManager.setStorageDir(storage);
        SystemUser user = user(1);
        // V1 hashes first, so the rehash below starts from an older hash it can be compared with.
        new PasswordSecurityV1().updateUserHash("Secret-1", user);
        String oldHash = user.getPasswordHash();

        PasswordSecurityFactory.createForNewHashes().updateUserHash("Secret-1", user);

        assertEquals(PasswordSecurityFactory.MOST_RECENT_HASH_VERSION, user.getHashVersion());
        // A different hash string shows the password was hashed again, not just relabelled with a
        // newer version number.
        assertFalse(oldHash.equals(user.getPasswordHash()));
        assertTrue(RenrotixSecurityUtils.verifyPassword(user, "Secret-1"));
        assertFalse(RenrotixSecurityUtils.verifyPassword(user, "Secret-2"));
    }
}
