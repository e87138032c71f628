package com.renrotix.external.rest.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Format a string using an LDAP attribute names template.<br/>
 * <br/>
 * Supported format is a template string with attributes names like in this example : cn sn<br/>
 * where cn and sn are attribute names ( can be any attribute names as long as it is a key in Map of attributes ).
 * 
 */
public class LdapAttributeNameFormatter {

	/**
	 * Group 2 is the name, and group 1 only anchors it to the start or to preceding whitespace.
	 */
	private static final Pattern ATTRIBUTE_NAME_PATTERN = Pattern.compile("(^|\\s)([a-zA-Z]([a-zA-Z]|[0-9])*)");

	private String formatString;

	private List<String> attributeNames;

	public LdapAttributeNameFormatter(String formatString) {
		this.formatString = formatString;
		this.attributeNames = null;
	}

	/**
	 * Get attribute names parsed from the formatted string.
	 * 
	 * @return the list of attribute names.
	 */
	public List<String> getAttributeNames() {
		// Names are parsed once and cached, and the same list instance is returned on every call.
		if (attributeNames == null) {
			detectAttributeNames();
		}
		return attributeNames;
	}

	/**
	 * Format string with given values. <br>
	 * In formatted string, attributes names are replaced by their values.<br>
	 * etc : if format is "cn sn", then generated string will be formatted with cn attribute value and sn attribute value.<br/>
	 * 
	 * @param values attribute values by attribute name
	 * @return formatted string from attributes names with same format as given string template.
	 */
	public String format(Map<String, String> values) {

		StringBuilder output = new StringBuilder(formatString.length());

		// Current attribute name while parsing.
		StringBuilder currentAttribute = new StringBuilder();

		// True when pattern has been recognized and currently parsing attribute name in format.
		boolean withinAttribute = false;

		char currentChar;
		for (int i = 0; i < formatString.length(); i++) {
			currentChar = formatString.charAt(i);
			if (withinAttribute) {

				// A name ends at the first character that is neither letter nor digit; that
				// character is kept, so "cn sn" with cn=A and sn=B gives "A B".
				if (isAlphabetic(currentChar) || isDigit(currentChar)) {
					// append attribute name
					currentAttribute.append(currentChar);
				} else {
					// Found a non-alphanumeric character. Attribute name is complete and attribute value can be added.
					addAttributeValue(values, currentAttribute.toString(), output);

					currentAttribute = new StringBuilder();
					withinAttribute = false;

					// Append character to parsed string
					output.append(currentChar);
				}

			} else {

				// A name may only start at index 0 or right after whitespace, so in "cn,sn" only
				// "cn" is replaced and ",sn" is copied literally.
				if (isAlphabetic(currentChar) && (i == 0 || Character.isWhitespace(formatString.charAt(i - 1)))) {
					// Expected pattern [whitespace].[alphabetic] is detected.
					withinAttribute = true;

					// Current characters belong to an attribute name.
					currentAttribute.append(currentChar);
				} else {
					// Inside string format but not an attribute pattern, then append character.
					output.append(currentChar);
				}

			}
		}

		// A name running to the end of the template has no terminating character, so it is only
		// resolved here.
		if (currentAttribute.length() > 0) {
			// Format string end with an attribute, attribute can be added the step after the whole string is parsed.
			addAttributeValue(values, currentAttribute.toString(), output);
		}

		return output.toString();
	}

	private void addAttributeValue(Map<String, String> values, String currentAttribute, StringBuilder output) {
		// Get values from key and add to output.
		String attributeValue = values.get(currentAttribute);
		// Names missing from the map disappear from the output, while the surrounding template
		// text stays.
		if (attributeValue != null) {
			// Concatenate attribute value to output
			output.append(attributeValue);
		}
	}

	private static boolean isDigit(char aChar) {
		return aChar >= '0' && aChar <= '9';
	}

	/**
	 * Only ASCII letters count, so accented letters are copied as literal text.
	 */
	private static boolean isAlphabetic(final char aChar) {
		return (aChar >= 'a' && aChar <= 'z') || (aChar >= 'A' && aChar <= 'Z');
	}

	private void detectAttributeNames() {
		this.attributeNames = new ArrayList<String>();

		// attributes names detection is managed using a pattern.
		Matcher matcher = ATTRIBUTE_NAME_PATTERN.matcher(formatString);
		while (matcher.find()) {
			String attributeName = matcher.group(2);
			this.attributeNames.add(attributeName);
		}
	}
}
