/*
 * Compares strings in a human-friendly order: letters match ignoring case, runs of digits compare
 * by numeric value, and whitespace and control characters are skipped. Each of four special codes
 * either stands for one base letter or matches that letter followed by a second one. compare walks
 * both strings with two cursors, reading through getCharCode, which yields -1 past the end, and
 * folding case with toUpperCaseCharCode.
 */
package com.renrotix.util.comparator;

import java.util.Comparator;

/**
 * Natural-order comparator for Strings.
 */
public class NaturalSortComparator implements Comparator<String> {

	private static final int SPACE = 32;

	private static final int NUMBER_0 = 48;
	private static final int NUMBER_9 = 57;

	private static final int LETTER_A = 65;
	private static final int LETTER_E = 69;
	private static final int LETTER_O = 79;
	private static final int LETTER_S = 83;
	private static final int LETTER_U = 85;

	private static final int LETTER_a = 97;
	private static final int LETTER_z = 122;

	private static final int LETTER_sz = 223;

	private static final int DIFF_TO_UPPER = 32;

	private static final int AUML = 196;
	private static final int auml = 228;
	private static final int OUML = 214;
	private static final int ouml = 246;
	private static final int UUML = 220;
	private static final int uuml = 252;

	private static final int NUM_SPECIAL_CHARS = 4;
	/**
	 * Codes below this cannot be special, so the table scan is skipped for them.
	 */
	private static final int MIN_SPECIAL_CHAR = AUML;

	/**
	 * Parallel tables read by the same index: SPECIAL_CHARS[i] compares as SIMILAR_TO[i], or, when
	 * the other string has SIMILAR_TO[i] at that spot, as SIMILAR_TO[i] followed by
	 * ADDITIONAL_CHAR[i].
	 */
	private static final int[] SPECIAL_CHARS = {LETTER_sz, AUML, OUML, UUML};
	private static final int[] SIMILAR_TO = {LETTER_S, LETTER_A, LETTER_O, LETTER_U};
	private static final int[] ADDITIONAL_CHAR = {LETTER_S, LETTER_E, LETTER_E, LETTER_E};
	
	private static final NaturalSortComparator instance = new NaturalSortComparator();

	public static NaturalSortComparator getInstance() {
		return instance;
	}
	
	public int compare(String aStrSource, String bStrSource) {
		String aStr = aStrSource;
		String bStr = bStrSource;

		int aStrLength = aStr != null ? aStr.length() : 0;
		int bStrLength = bStr != null ? bStr.length() : 0;

		// Null and empty strings sort after every non-empty string.
		if (aStrLength == 0) {
			if (bStrLength == 0)
				return 0;
			return 1;
		}

		if (bStrLength == 0)
			return -1;

		int aStrPos = 0;
		int bStrPos = 0;

		// Positive when string a has skipped more whitespace so far; it only breaks late ties, so
		// "a 1" sorts after "a1".
		int numSkippedSpacesAvsB = 0;

		while ((aStrPos < aStrLength) || (bStrPos < bStrLength)) {

			int aCode = getCharCode(aStr, aStrPos, aStrLength);
			int bCode = getCharCode(bStr, bStrPos, bStrLength);

			while ((aCode >= 0) && (aCode <= SPACE)) {
				++numSkippedSpacesAvsB;
				aCode = getCharCode(aStr, ++aStrPos, aStrLength);
			}

			while ((bCode >= 0) && (bCode <= SPACE)) {
				--numSkippedSpacesAvsB;
				bCode = getCharCode(bStr, ++bStrPos, bStrLength);
			}

			// A longer run of significant digits wins first, then the first differing digit, then
			// more leading zeros, then more skipped spaces. For example, "a2" vs "a10" returns -1
			// because b still has a digit when a's run ends, and "07" vs "7" returns 1 on the
			// extra zero.
			if ((aCode >= NUMBER_0) && (aCode <= NUMBER_9) && (bCode >= NUMBER_0) && (bCode <= NUMBER_9)) {
				// check whether both are numbers with possible leading zeros.

				int numZerosAvsB = 0;
				while (aCode == '0') {
					++numZerosAvsB;
					aCode = getCharCode(aStr, ++aStrPos, aStrLength);
				}

				while (bCode == '0') {
					--numZerosAvsB;
					bCode = getCharCode(bStr, ++bStrPos, bStrLength);
				}

				int result = 0;

				while ((aCode >= NUMBER_0) && (aCode <= NUMBER_9) && (bCode >= NUMBER_0) && (bCode <= NUMBER_9)) {

					if (result == 0)
						result = aCode - bCode;

					aCode = getCharCode(aStr, ++aStrPos, aStrLength);
					bCode = getCharCode(bStr, ++bStrPos, bStrLength);
				}

				if ((aCode >= NUMBER_0) && (aCode <= NUMBER_9))
					return 1;

				if ((bCode >= NUMBER_0) && (bCode <= NUMBER_9))
					return -1;

				if (result != 0)
					return (result > 0) ? 1 : -1;
				
				if (numZerosAvsB != 0)
					return (numZerosAvsB > 0) ? 1 : -1;

				if (numSkippedSpacesAvsB != 0)
					return (numSkippedSpacesAvsB > 0) ? 1 : -1;
			}

			// Whichever string runs out first sorts first, so "ab" comes before "abc".
			if (aCode < 0)
				return (bCode < 0) ? 0 : -1;
			
			if (bCode < 0)
				return 1;

			aCode = toUpperCaseCharCode(aCode);
			bCode = toUpperCaseCharCode(bCode);

			if (aCode == bCode) {
				++aStrPos;
				++bStrPos;
				continue;
			}

			int specialStart = 0;

			// Example: SPECIAL_CHARS[1] against "AE" consumes the A, then compares LETTER_E with
			// b's E, so the pair matches; against "B" it simply compares as LETTER_A and returns
			// -1. Setting specialStart stops b from being expanded again.
			if (aCode >= MIN_SPECIAL_CHAR) {
				for (int i = 0; i < NUM_SPECIAL_CHARS; i++) {
					int specialChar = SPECIAL_CHARS[i];
					if (aCode == specialChar) {
						if (bCode == SIMILAR_TO[i]) {
							++bStrPos;
							// If b ends right after the similar letter, a still has its second
							// letter to give and so sorts after.
							if (bStrPos == bStrLength)
								return 1;
							aCode = ADDITIONAL_CHAR[i];
							bCode = toUpperCaseCharCode(bStr.charAt(bStrPos));
							specialStart = NUM_SPECIAL_CHARS;
							break;
						}
						aCode = SIMILAR_TO[i];
						break;
					}
				}
			}

			if (bCode >= MIN_SPECIAL_CHAR) {
				for (int i = specialStart; i < NUM_SPECIAL_CHARS; i++) {
					int specialChar = SPECIAL_CHARS[i];
					if (bCode == specialChar) {
						if (aCode == SIMILAR_TO[i]) {
							++aStrPos;
							if (aStrPos == aStrLength)
								return -1;
							aCode = toUpperCaseCharCode(aStr.charAt(aStrPos));
							bCode = ADDITIONAL_CHAR[i];
							break;
						}
						bCode = SIMILAR_TO[i];
						break;
					}
				}
			}

			if (aCode > bCode) {
				return 1;
			}

			if (aCode < bCode) {
				return -1;
			}

			// Codes can only be equal here after a substitution, so skipped spaces decide before
			// both cursors move past the matched pair.
			if (numSkippedSpacesAvsB != 0)
				return (numSkippedSpacesAvsB > 0) ? 1 : -1;

			++aStrPos;
			++bStrPos;
		}
		return 0;
	}

	static private int getCharCode(String str, int pos, int length) {
		if (pos < length)
			return str.charAt(pos);
		return -1;
	}

	/**
	 * Folds only ASCII lowercase letters and three lowercase special codes; LETTER_sz and every
	 * other code are returned unchanged.
	 */
	static private int toUpperCaseCharCode(int charCode) {

		if (charCode >= LETTER_a) {

			if (charCode <= LETTER_z) {
				return charCode - DIFF_TO_UPPER;
			}

			if (charCode == uuml) {
				return UUML;
			}

			if (charCode == auml) {
				return AUML;
			}

			if (charCode == ouml) {
				return OUML;
			}
		}
		return charCode;
	}
}
