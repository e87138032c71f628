/*
 * Checks that reading text for an external link keeps backslashes, as in a Windows path, exactly
 * as typed.
 */
package com.renrotix.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EDatasheetTypeTest {

	@Test
	void readsAnExternalLinkWithBackslashesAsTyped() {
		assertEquals("C:\\temp\\new", EDatasheetType.EXTERNAL_LINK.fromText("C:\\temp\\new"));
	}
}
