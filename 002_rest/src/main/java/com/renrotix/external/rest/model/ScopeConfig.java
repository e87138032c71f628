/*
 * Reads the version, build number and display name as strings from a parameter map, under the keys
 * version, build and name.
 */
package com.renrotix.external.rest.model;

import java.util.Map;

public class ScopeConfig {

    private Map<String, Object> params;

    public ScopeConfig(Map<String, Object> params) {
        this.params = params;
    }

    public String getVersion() {
        return params.get("version").toString();
    }

    public String getBuildNumber() {
        return params.get("build").toString();
    }

    public String getAppDisplayName() {
        return  params.get("name").toString();
    }

}
