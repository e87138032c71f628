/*
 * Mutable key/value preference tied to its owning SystemUser. Both key and value are plain
 * strings, so any typed value must be held as text.
 */
package com.renrotix.system;

/**
 * A key/value preference of a user.
 */
public class UserPreference {

    /**
     * The owner; SystemUser keeps no link back to its preferences.
     */
    private SystemUser renrotixUser;
    private String prefKey;
    private String prefValue;

    public SystemUser getRenrotixUser() {
        return renrotixUser;
    }

    public void setRenrotixUser(SystemUser renrotixUser) {
        this.renrotixUser = renrotixUser;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public String getPrefValue() {
        return prefValue;
    }

    public void setPrefValue(String prefValue) {
        this.prefValue = prefValue;
    }
}
