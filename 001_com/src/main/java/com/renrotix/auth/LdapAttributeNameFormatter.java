/*
 * Fills a template by replacing attribute names with values from a map, and can list the names it
 * contains. A name starts with an ASCII letter at the very start of the template or right after
 * whitespace, and continues over ASCII letters and digits. Both format and the regex-based name
 * scan apply this same rule. The name list is computed on first request and cached.
 */
package com.renrotix.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LdapAttributeNameFormatter {

	/**
	 * Group 2 is the name; group 1 only anchors it to the start of the template or to whitespace.
	 */
	private static final Pattern ATTRIBUTE_NAME_PATTERN = Pattern
			.compile("(^|\\s)([a-zA-Z]([a-zA-Z]|[0-9])*)");
	private String formatString;
	private List<String> attributeNames;

	public LdapAttributeNameFormatter(String formatString) {
		this.formatString = formatString;
		this.attributeNames = null;
	}

	/**
	 * Return list of attribute names in placeholders
	 * @return List of attribute names
	 */
	public List<String> getAttributeNames() {
		if (this.attributeNames == null) {
			detectAttributeNames();
		}
		return this.attributeNames;
	}

	public String format(Map<String, String> values) {
		StringBuilder output = new StringBuilder(this.formatString.length());
		StringBuilder currentAttribute = new StringBuilder();
		boolean withinAttribute = false;
		for (int i = 0; i < this.formatString.length(); i++) {
			char currentChar = this.formatString.charAt(i);
			if (withinAttribute) {
				if (isAlphabetic(currentChar) || isDigit(currentChar)) {
					currentAttribute.append(currentChar);
				} else {
					// Current character is no attribute name component, therefore end the attribute
					addAttributeValue(values, currentAttribute.toString(), output);
					currentAttribute = new StringBuilder();
					withinAttribute = false;

					output.append(currentChar);
				}
			} else {
				// A letter that is not at the start or after whitespace is copied literally, so
				// "(cn)" stays "(cn)", while "cn, sn" with cn=Ann and sn=Lee becomes "Ann, Lee".
				if (isAlphabetic(currentChar) && (i == 0 || 
							Character.isWhitespace(this.formatString.charAt(i-1)))) {

					currentAttribute.append(currentChar);
					withinAttribute = true;
				} else {
					output.append(currentChar);
				}
			}
		}

		// Flushes a name that runs to the end of the template.
		if (currentAttribute.length() > 0) {
			addAttributeValue(values, currentAttribute.toString(), output);
		}

		return output.toString();
	}

	private void addAttributeValue(Map<String, String> values, String currentAttribute, StringBuilder output) {
		String value = values.get(currentAttribute);
		// Names with no map value produce no output.
		if (value != null) {
			output.append(value);
		}
	}

	private static boolean isDigit(char aChar) {
		return aChar >= '0' && aChar <= '9';
	}

	private static boolean isAlphabetic(char aChar) {
		return aChar >= 'a' && aChar <= 'z' || aChar >= 'A' && aChar <= 'Z';
	}

	private void detectAttributeNames() {
		this.attributeNames = new ArrayList<>();
		Matcher matcher = ATTRIBUTE_NAME_PATTERN.matcher(this.formatString);
		while (matcher.find()) {
			String attributeName = matcher.group(2);
			this.attributeNames.add(attributeName);
		}
	}
}
