package com.renrotix.util;

import java.security.SecureRandom;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the secret that deep links for external users (e.g. meeting invitations) are encrypted
 * with. It is a setting: the system property renrotix.deeplink.secret or, if that is not set, the
 * environment variable RENROTIX_DEEPLINK_SECRET. Without either, a random secret is made at
 * start, so links sent before a restart can no longer be opened after it.
 */
public final class DeepLinkUtils {

	private static final Logger logger = LoggerFactory.getLogger(DeepLinkUtils.class);

	public static final String SECRET_PROPERTY = "renrotix.deeplink.secret";
	public static final String SECRET_ENVIRONMENT_VARIABLE = "RENROTIX_DEEPLINK_SECRET";

	public static final String DEEPLINK_SECRET = readSecret();

	private DeepLinkUtils() {
	}

	private static String readSecret() {
		String secret = System.getProperty(SECRET_PROPERTY, System.getenv(SECRET_ENVIRONMENT_VARIABLE));
		if (secret != null && !secret.isBlank()) {
			return secret;
		}
		logger.warn("Neither " + SECRET_PROPERTY + " nor " + SECRET_ENVIRONMENT_VARIABLE
				+ " is set; deep links use a random secret and stop working after a restart.");
		byte[] random = new byte[32];
		new SecureRandom().nextBytes(random);
		return Base64.getEncoder().encodeToString(random);
	}
}
