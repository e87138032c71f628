/*
 * Checks how LdapAttributeNameFormatter reads a display template.
 */
package com.renrotix.external.rest.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LdapAttributeNameFormatterTest {

	@Test
	void formatsAttributeTemplate() {
		LdapAttributeNameFormatter formatter = new LdapAttributeNameFormatter("sn, givenName (uid)");
		// Only the bare words count as attribute names.
		assertEquals(List.of("sn", "givenName"), formatter.getAttributeNames());
		// The parenthesised "(uid)" is copied literally even though the map has a uid value.
		assertEquals("Doe, John (uid)", formatter.format(Map.of("sn", "Doe", "givenName", "John", "uid", "jd")));
	}

}
