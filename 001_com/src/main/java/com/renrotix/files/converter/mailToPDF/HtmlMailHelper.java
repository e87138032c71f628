/*
 * Builds plain HTML mail bodies and anchor tags by joining strings. TLF text is first turned into
 * HTML by ValueHelper and then wrapped the same way.
 */
package com.renrotix.files.converter.mailToPDF;

import com.renrotix.mobile.ValueHelper;

/**
 * Static helper functions for email delivery
 *
 */
public class HtmlMailHelper
{

	private static final String HTML_MAIL_HEADER = "<!DOCTYPE html><html><head><title></title></head>";

	public static String createBodyFromTlf(final String tlf)
	{
		return createBodyFromHtml(ValueHelper.tlfToHtml(tlf != null ? tlf : ""));
	}

	public static String createBodyFromHtml(final String html)
	{
		// A null html gives an empty body between the fixed header and the closing tags.
		return HTML_MAIL_HEADER + "<body>" + (html != null ? html : "") + "</body></html>";
	}

	public static String createLink(final String href, final String text)
	{
		final StringBuilder ret = new StringBuilder();
		ret.append("<a href=\"");
		ret.append(href);
		ret.append("\">");
		ret.append(text);
		ret.append("</a>");
		return ret.toString();
	}

	public static String createLink(final String text)
	{
		// Uses the text as both target and label, so "x" gives <a href="x">x</a>.
		return createLink(text, text);
	}

}
