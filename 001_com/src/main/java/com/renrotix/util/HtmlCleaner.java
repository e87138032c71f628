package com.renrotix.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Strips markup from HTML strings.
 */
public final class HtmlCleaner {

	private static final Pattern TAG = Pattern.compile("</?([a-zA-Z][a-zA-Z0-9]*)\\b[^>]*>|<!--.*?-->", Pattern.DOTALL);

	private HtmlCleaner() {
	}

	/**
	 * Removes every tag and comment except the tags named in keepTags (comma separated, any
	 * case); e.g. removeAllTags("&lt;p&gt;a&lt;br&gt;b&lt;/p&gt;", "br") gives "a&lt;br&gt;b". Text
	 * and entities stay as they are.
	 */
	public static String removeAllTags(String html, String keepTags) {
		if (html == null) {
			return null;
		}
		Set<String> keep = new HashSet<>();
		if (keepTags != null) {
			for (String tag : Arrays.asList(keepTags.split(","))) {
				keep.add(tag.trim().toLowerCase(Locale.ROOT));
			}
		}
		Matcher matcher = TAG.matcher(html);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			boolean kept = name != null && keep.contains(name.toLowerCase(Locale.ROOT));
			matcher.appendReplacement(result, kept ? Matcher.quoteReplacement(matcher.group()) : "");
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
