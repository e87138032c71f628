package com.renrotix.system.proxy;

/**
 * Client-side key/value preference, e.g. a message subscription (key: category, value: channel).
 */
public class UserPreferenceProxy {

    private String key;
    private String value;

    public UserPreferenceProxy(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
