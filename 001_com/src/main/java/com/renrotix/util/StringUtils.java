package com.renrotix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StringUtils {
	
	public static List<String> trim(Collection<String> list) {
		List<String> trimmed = new ArrayList<String>();
		for (String text : list) {
			trimmed.add(text.trim());
		}
		return trimmed;
	}
	
	public static List<String> trim(String[] list) {
		List<String> trimmed = new ArrayList<String>();
		for (String text : list) {
			trimmed.add(text.trim());
		}
		return trimmed;
	}
	
	/**
	 * Trims a string's empty lines and leading spaces of a new line
	 * for example:
	 *
	 * Trim Text             
	 *           trim trim again  
	 *  to 
	 * Trim Text
	 * trim trim again
	 * 
	 * @param str String to be trimmed
	 * @return trimmed String
	 */
	public static String trimEmptyLinesAndLeadingSpaces(String str) {
		// Whitespace before a newline plus the following run of newlines and whitespace become one
		// "\n": "a  \n\n   b" gives "a\nb". A newline directly followed by a non-space, as in "a
		// \nb", is left unchanged, trailing space included.
		String trimmedLines = str.replaceAll("\\s*\\n[\\n\\s]+", "\n");
		return trimmedLines;
   }

	/**
	 * Collapses every run of whitespace into its first whitespace character
	 * for example:
	 *
	 * "Trim Text                trim trim again  "
	 *  to "Trim Text trim trim again "
	 * 
	 * @param str String to be trimmed
	 * @return trimmed String
	 */
    public static String trimAllDuplicateWhitespace (String str) {
        // Capacity equals the input length because the output never grows.
        if(str.isEmpty())
            return str;
         
        final int len = str.length();
        final StringBuilder sb = new StringBuilder(len);
        char c;
        boolean lastWasSpace = false;
         
        for(int i=0 ; i<len ; ++i) {
            c = str.charAt(i);
            boolean isSpace = Character.isWhitespace(c);
            // The first character of each whitespace run is kept, so a tab followed by spaces
            // becomes one tab; leading and trailing runs are shortened, not removed.
            if(isSpace && lastWasSpace) {}
            else 
                sb.append(c);
            lastWasSpace = isSpace;
        }
        return sb.toString();
    }
	
	/**
	 * Trims all string of the list and returns a new list with all
	 * trimmed items except empty items.
	 * Items can be null.
	 * 
	 * @param list
	 * @return
	 */
	public static List<String> findAllNonEmpty(String[] list) {
		List<String> result = new ArrayList<String>();
		for (String item : list) {
			if (item != null) {
				String text = item.trim();
				if (text.length() > 0) {
					result.add(text);
				}
			}
		}
		return result;
	}
	
	/**
	 * String.toLowerCase() uses the JVM default locale, so results can vary with it.
	 */
	public static List<String> toLowerCase(String[] list) {
		List<String> result = new ArrayList<String>();
		for (String text : list) {
			result.add(text.toLowerCase());
		}
		return result;
	}
	
	public static List<String> toUpperCase(List<String> list) {
		List<String> result = new ArrayList<String>();
		for (String text : list) {
			result.add(text.toUpperCase());
		}
		return result;
	}
	
	/**
	 * size must be positive. Example: "abcdefg" with 3 gives "abc", "def", "g"; empty text gives
	 * an empty list.
	 */
	public static List<String> splitEqually(String text, int size) {
	    List<String> pieces = new ArrayList<String>();
	    int textLength = text.length();
	 
	    for (int start = 0; start < textLength; start += size) {
	        pieces.add(text.substring(start, Math.min(textLength, start + size)));
	    }
	 
	    return pieces;
	}
	
	/**
	 * Splits a string by blanks and quotes. We return a list with the whitespace, or quoted 
	 * substrings.
	 * 
	 * @param input
	 * @return
	 */
	public static List<String> splitByQuotesAndSpaces(String input) {
		// Trim left / right whitespaces
		input = input.trim();
		
		List<String> result = new ArrayList<String>();
		// We swap between spaces and quotation marks
		int currentIndex = 0;
		// Quoted segments are kept whole with their quotes, even when text touches them: x"y"z
		// gives x, "y", z. An unmatched last quote is split like ordinary text.
		int startQuotationMark = input.indexOf('"', currentIndex);
		int endQuotationMark = input.indexOf('"', startQuotationMark+1);
		while(startQuotationMark != -1 && endQuotationMark != -1) {
			result.addAll(splitBySpaces(input.substring(currentIndex, startQuotationMark)));
			result.add(input.substring(startQuotationMark, endQuotationMark+1));
			currentIndex = endQuotationMark + 1;
			startQuotationMark = input.indexOf('"', currentIndex);
			// Once no opening quote remains the start is -1, and the loop stops on that alone.
			endQuotationMark = input.indexOf('"', startQuotationMark+1);
		}
		// We do not have any quotation marks anymore
		if (currentIndex < input.length()) {
			result.addAll(splitBySpaces(input.substring(currentIndex)));
		}
		return result;
	}
	
	/**
	 * Splits a string by single spaces but keeps substrings within quotation marks together.
	 * 
	 * Once we have encountered an opening double quote we ignore spaces until we have
	 * found the closing double quote.
	 * 
	 * @param input
	 * @return
	 */
	public static List<String> splitBySpacesConsiderQuotes(String input) {
		// Splits on ' ' only, not tabs, and consecutive spaces yield empty strings: "a  b" gives
		// "a", "", "b". Example: a "b c" d gives a, "b c", d.
		input = input.trim();
		List<String> result = new ArrayList<String>();
		
		int currentIndex = 0;
		int startQuotationMark = input.indexOf('"', currentIndex);
		int endQuotationMark= input.indexOf('"', startQuotationMark+1);
		// We determine the next relevant space's index
		int nextSpaceIndex = getNextSpaceIndex(input, currentIndex, startQuotationMark, endQuotationMark);
				
		while(nextSpaceIndex != -1) {
			// Substring to next space
			result.add(input.substring(currentIndex, nextSpaceIndex));
			// Start anew after the blank
			currentIndex = nextSpaceIndex + 1;
			// We always look for the next quotation mark
			startQuotationMark = input.indexOf('"', currentIndex);
			endQuotationMark = input.indexOf('"', startQuotationMark+1);
			// Do the whole thing again
			nextSpaceIndex = getNextSpaceIndex(input, currentIndex, startQuotationMark, endQuotationMark);
		}
		// No relevant space left, add the remainder
		if (currentIndex < input.length()) {
			result.add(input.substring(currentIndex));
		}
		return result;
	}

	/**
	 * Returns the index of the next space starting at {currentIndex}.
	 * 
	 * If that space lies between {startQuotationMark} and {endQuotationMark},
	 * the first space after {endQuotationMark} is returned instead.
	 * 
	 * @param input
	 * @param currentIndex
	 * @param startQuotationMark
	 * @param endQuotationMark
	 * @return
	 */
	private static int getNextSpaceIndex(String input, int currentIndex, int startQuotationMark, int endQuotationMark) {
		// Only the next quote pair at or after currentIndex is considered; with an unclosed quote
		// the end is -1, the range test fails and the space is used as is.
		int nextSpace = input.indexOf(' ', currentIndex);
		if (nextSpace != -1 && startQuotationMark != -1) {
			 if (nextSpace > startQuotationMark && nextSpace < endQuotationMark) {
				 nextSpace = input.indexOf(' ', endQuotationMark);
			 }
		}
		return nextSpace;
	}
	
	/**
	 * Splits a string by whitespaces. The resulting list has no whitespace characters
	 * @param input
	 * @return
	 */
	private static List<String> splitBySpaces(String input) {
		// trim left / right whitespace
		input = input.trim();
		
		if(input.length() > 0) {
			// Callers only addAll the result, which is fixed-size, or the shared immutable
			// EMPTY_LIST for blank input.
			return Arrays.asList(input.split("\\s+"));
		}

		// Nothing to do for blank input
		return Collections.EMPTY_LIST;
	}
}
