/*
 * Holds an access token with its key and expiry time, so callers can decide whether the token may
 * still be reused.
 */
package com.renrotix.system.msgraph;

import java.time.LocalDateTime;

public class MicrosoftGraphConnection {

    private final String connectionKey;
    private final String accessToken;
    private final LocalDateTime validUntil;

    public MicrosoftGraphConnection(String connectionKey, String accessToken, Integer validSeconds) {
        this.connectionKey = connectionKey;
        this.accessToken = accessToken;
        // The expiry is set ten seconds early, so 3600 gives now plus 3590 and reuse stops before
        // the server rejects the token.
        validUntil = LocalDateTime.now().plusSeconds(validSeconds - 10);
    }

    public boolean isValid(String connectionKey) {
        return this.connectionKey.equals(connectionKey) && validUntil.isAfter(LocalDateTime.now());
    }

    public String getAccessToken() {
        return accessToken;
    }
}
