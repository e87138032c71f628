/*
 * Immutable holder for one stored key/value pair: a numeric id, the external app it belongs to,
 * and the key and value strings, all set once in the constructor.
 */
package com.renrotix.db.result;

public class ExternalKeyValue {

    private final long id;
    private final String externalApp;
    private final String key;
    private final String value;

    public ExternalKeyValue(long id, String externalApp, String key, String value) {
        this.id = id;
        this.externalApp = externalApp;
        this.key = key;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public String getExternalApp() {
        return externalApp;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
