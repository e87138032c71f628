/*
 * Derives the machine code by concatenating the MAC address and the JDBC URL from a
 * MachineInfoProvider and encoding them as UTF8 bytes. Those bytes are hashed with the
 * MessageDigest algorithm named by HASH, hex-encoded through Checksum.toHex, and stored with
 * setSystemHash. The hash is computed once, in the constructor.
 */
package com.renrotix.license.system;

import com.renrotix.license.common.GenericMachineIdentification;

import de.schlichtherle.util.ObfuscatedString;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * 根据MAC地址和JDBC URL生成用于识别本机的机器码。
 */
public class ActualMachineIdentification extends
		GenericMachineIdentification {

	private static final String UTF8 = new ObfuscatedString(new long[] {
			-6427277541099291230L, -8722097270058012987L }).toString();

	private static final String UTF8_ERROR = new ObfuscatedString(new long[] {
			-5090378054254866173L, 5392253360907029638L, -7773835823309219045L,
			-2493532448776318483L }).toString();

	private static final String HASH = new ObfuscatedString(new long[] {
			5111649065040065819L, -3524793887434885342L }).toString();

	private static final String HASH_ERROR = new ObfuscatedString(new long[] {
			-6060359849721582974L, -6683277101710144035L, 3635330474962803930L,
			-8619825028401572617L }).toString();

	public ActualMachineIdentification(MachineInfoProvider machineInfo) {
		super();
		// Network or URL changes after construction are not reflected in the stored hash.
		setSystemHash(generateSystemHash(machineInfo.getMACAddress(),
				machineInfo.getJdbcUrl()));
	}

	protected String generateSystemHash(String macAddress, String jdbcUrl) {

		// getHasher returns a new MessageDigest on each call, so no digest state carries over
		// between calls.
		return Checksum.toHex(getHasher().digest(
				getDataForHash(macAddress, jdbcUrl)));
	}

	private byte[] getDataForHash(String macAddress, String jdbcUrl) {
		try {
			// The parts are joined with no separator, so the pairs ("ab", "c") and ("a", "bc")
			// give the same bytes. A null jdbcUrl contributes the text "null" through string
			// concatenation.
			return (macAddress + jdbcUrl).getBytes(UTF8);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(UTF8_ERROR, e);
		}
	}

	private static MessageDigest getHasher() {
		try {
			return MessageDigest.getInstance(HASH);
		} catch (NoSuchAlgorithmException e) {
			// Like the encoding failure above, this is turned into an unchecked
			// IllegalStateException, so the constructor throws.
			throw new IllegalStateException(HASH_ERROR, e);
		}
	}
}
