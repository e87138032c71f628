/*
 * Checks that GUIDConverter turns 16 raw bytes into a GUID string and gives UNDEFINED for any
 * other length.
 */
package com.renrotix.external.rest.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GUIDConverterTest {

	@Test
	void convertsObjectGuid() {
		byte[] guid = new byte[16];
		for (int i = 0; i < 16; i++) {
			guid[i] = (byte) i;
		}
		guid[15] = (byte) 0xFF;
		// The first three groups are byte-reversed (bytes 0 to 3 print as 03020100), and the last
		// two keep their order in lowercase hex.
		assertEquals("03020100-0504-0706-0809-0a0b0c0d0eff", GUIDConverter.convertToString(guid));
		assertEquals("UNDEFINED", GUIDConverter.convertToString(new byte[15]));
	}

}
