/*
 * Chooses the password hashing version. New hashes always use version 2, while verification picks
 * the class that matches the version stored on the user.
 */
package com.renrotix.usersecurity;

import com.renrotix.system.SystemUser;

public class PasswordSecurityFactory {

    public static final int MOST_RECENT_HASH_VERSION = 2;

    public static PasswordSecurity createForNewHashes() {
        return new PasswordSecurityV2();
    }

    public static PasswordSecurity createForVerifyingPassword(SystemUser user) {
        if (user.getHashVersion() == 0) {
            return new PasswordSecurityV0();
        }
        else if (user.getHashVersion() == 1) {
            return new PasswordSecurityV1();
        }
        else {
            // Every version other than 0 or 1 gets V2; this assert checks for exactly 2 only when
            // assertions are enabled.
            assert user.getHashVersion() == 2 :
                "Unknown hashVersion " + user.getHashVersion() + ". Abort operation!";
            return new PasswordSecurityV2();
        }
    }
}
