/*
 * Provides password checking and the salt file locations shared by the hash versions.
 * verifyPassword hashes the given password with the user's complete salt and compares the result
 * with the stored hash, leaving salt lookup and hashing to subclasses. Salt files live in the
 * salts directory, named by user id, or by username inside a tmp subfolder, and OTP secret files
 * share that tmp folder.
 */
package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;
import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public abstract class AbstractPasswordSecurity implements PasswordSecurity {

    public abstract String getCompleteSalt(SystemUser user);
    public abstract String createHash(String password, String salt);
    public abstract int hashVersion();
    public abstract List<File> updateUserHash(String password, SystemUser user);

    @Override
    public boolean verifyPassword(String password, SystemUser user) {
        return user.getPasswordHash().equals(createHash(password, getCompleteSalt(user)));
    }

    public static File getUserStorageSaltFile(Long userId) throws FileNotFoundException {
        return new File(RenrotixStorageDirManager.getSaltsDir(), "usersalt-" + userId);
    }

    public static File getTmpUserStorageSaltFile(String username) throws FileNotFoundException {
        // mkdir creates the tmp folder on first use; its result is ignored, since the folder may
        // already exist.
        File tmp = new File(RenrotixStorageDirManager.getSaltsDir(), "tmp");
        tmp.mkdir();
        return new File(tmp, "usersalt-" + username);
    }

    /**
     * The tmp salt file wins when it exists and is at least as new as the final one, so a tie in
     * modification times also picks tmp. The final file is returned when tmp is absent, even if
     * the final file does not exist.
     */
    protected static File getCurrentUserSaltFile(SystemUser user) throws FileNotFoundException {
        File tmpSaltFile = getTmpUserStorageSaltFile(user.getUsername());
        File finalSaltFile = getUserStorageSaltFile(user.getId());
        if (tmpSaltFile.exists()) {
            if (finalSaltFile.exists()) {
                return tmpSaltFile.lastModified() >= finalSaltFile.lastModified() ? tmpSaltFile : finalSaltFile;
            } else {
                return tmpSaltFile;
            }
        }
        return finalSaltFile;
    }

    public static File getUserTmpOtpSecretFile(Long userId) throws FileNotFoundException {
        File tmpDir = new File(RenrotixStorageDirManager.getSaltsDir(), "tmp");
        tmpDir.mkdir();
        return new File(tmpDir, "otp-" + userId);
    }
}
