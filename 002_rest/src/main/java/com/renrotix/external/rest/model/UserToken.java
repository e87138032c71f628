/*
 * Holds a session id with the time it started, plus configuration when built from a parameter map.
 */
package com.renrotix.external.rest.model;

import java.util.Date;
import java.util.Map;

public class UserToken {

    private String sessionId;

    private Date start;

    private ScopeConfig config = null;

    public UserToken(String sessionId) {
        this(sessionId, new Date());
    }

    public UserToken(String sessionId, Date start) {
        this.sessionId = sessionId;
        this.start = start;
    }

    /**
     * The same map supplies the session id under sessionId and the configuration values; the other
     * constructors leave config null.
     */
    public UserToken(Map<String, Object> params, Date start) {
        this(params.get("sessionId").toString(), start);
        this.config = new ScopeConfig(params);
    }

    public String getSessionId() {
        return sessionId;
    }

    public Date getStart() {
        return start;
    }

    public ScopeConfig getConfig() {
        return config;
    }

    /**
     * Replaces id and start together but keeps the existing config.
     */
    public void renewSessionId(String newSessionId, Date start) {
        this.sessionId = newSessionId;
        this.start = start;
    }
}
