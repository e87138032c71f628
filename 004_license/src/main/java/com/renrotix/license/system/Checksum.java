/*
 * Produces a hex checksum of a list of strings. Each value is followed by COLON, the resulting
 * text and then the decoded CIPHER text are fed to the MessageDigest named by HASH, and the digest
 * is hex-encoded. Failures inside the computation are logged at debug level and return the fixed
 * FALLBACK_CHECKSUM instead of throwing. toHex is public and is also used by
 * ActualMachineIdentification.
 */
package com.renrotix.license.system;

import de.schlichtherle.util.ObfuscatedString;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class Checksum {
	// 校验和的盐值（占位值）
	final private static long[] CIPHER = { 0L, 0L, 0L };

	private static final String HASH = new ObfuscatedString(new long[] {
			3097091817186287305L, 1009024935986506713L }).toString();

	private static final String COLON = new ObfuscatedString(new long[] {
			5615816692590103361L, -1969977778551109792L }).toString();

	private static final String FALLBACK_CHECKSUM = new ObfuscatedString(
			new long[] { -460418088650678857L, 2707639229019034323L,
					-7531585452826524673L, -6281084837983552384L,
					-1232295417394395216L }).toString();

	private static final String CHECKSUM_FAILURE = new ObfuscatedString(
			new long[] { 5455792968068510847L, 4737255913695765467L,
					6629070429623083231L, -6836547899453026839L,
					-4955304961815858036L }).toString();

	private static final String HEX_FORMAT = new ObfuscatedString(new long[] {
			3661967981309804897L, -8524610340336083862L }).toString();

	private static final String CHARSET = new ObfuscatedString(new long[] {
			-8197470389751257005L, -8262703508764495712L }).toString();

	private static String serializeValues(String[] values) {
		StringBuilder serializedString = new StringBuilder();
		// A separator follows every value, including the last: {"a","b"} gives "a", COLON, "b",
		// COLON. An empty array gives "", and a null element is appended as "null".
		for (String string : values) {
			serializedString.append(string);
			serializedString.append(COLON);
		}
		return serializedString.toString();
	}

	public static String toHex(byte[] raw) {
		StringBuilder hexBuilder = new StringBuilder();
		for (byte b : raw) {
			// Each byte is formatted with HEX_FORMAT and the whole result is lowercased; an empty
			// array yields "".
			hexBuilder.append(String.format(HEX_FORMAT, b));
		}
		return hexBuilder.toString().toLowerCase();
	}

	private static String createChecksum(String[] args, Charset charset) {
		try {
			MessageDigest md = MessageDigest.getInstance(HASH);
			// The values go in before the salt, and swapping these two updates would change every
			// checksum.
			md.update(serializeValues(args).getBytes(charset));
			md.update(new ObfuscatedString(CIPHER).toString().getBytes(charset));
			byte[] digest = md.digest();

			return toHex(digest);
		} catch (Exception e) {
			Logger.getLogger(Checksum.class.getName()).debug(
					CHECKSUM_FAILURE, e);
			return FALLBACK_CHECKSUM;
		}
	}

	public static String generate(String[] args) {
		// Charset.forName runs outside createChecksum's try block, so an unsupported charset name
		// throws to the caller instead of returning the fallback.
		Charset charset = Charset.forName(CHARSET);
		return createChecksum(args, charset);
	}
}
