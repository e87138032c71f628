/*
 * Checks both ways of creating a UserToken and that renewing a session swaps its id and start but
 * keeps its config.
 */
package com.renrotix.external.rest.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UserTokenTest {

    @Test
    void createsFromSessionIdAndLoginParamsAndRenews() {
        // A token made from a session id alone has no config.
        assertNull(new UserToken("s0").getConfig());

        Date start = new Date(1000L);
        UserToken token = new UserToken(Map.of("sessionId", "s1", "version", "7.2", "build", 42, "name", "Scope"), start);
        assertEquals("s1", token.getSessionId());
        // The Integer build number 42 is read back as the String "42".
        assertEquals("42", token.getConfig().getBuildNumber());

        ScopeConfig config = token.getConfig();
        Date renewed = new Date(2000L);
        token.renewSessionId("s2", renewed);
        assertEquals("s2", token.getSessionId());
        assertEquals(renewed, token.getStart());
        // The same config instance survives renewal.
        assertSame(config, token.getConfig());
    }

}
