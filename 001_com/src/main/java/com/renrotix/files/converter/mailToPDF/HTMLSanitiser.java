package com.renrotix.files.converter.mailToPDF;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Repairs the HTML of mails (mostly Outlook output) so that an XHTML renderer can lay it out.
 */
public final class HTMLSanitiser
{
	private static final Pattern VML_BLOCK = Pattern.compile("<!--\\[if [^\\]]*vml[^\\]]*\\]>.*?<!\\[endif\\]-->",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern DOWNLEVEL_MARKER = Pattern.compile("<!\\[(if [^\\]]*|endif)\\]>", Pattern.CASE_INSENSITIVE);
	private static final Pattern STYLE = Pattern.compile("<style[^>]*>.*?</style>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern HEAD_END = Pattern.compile("</head>", Pattern.CASE_INSENSITIVE);
	private static final Pattern HTML_START = Pattern.compile("<html[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern FONT_SIZE_ZERO = Pattern.compile("font-size\\s*:\\s*0(\\.0+)?(pt|px|em|%)?\\s*(;|(?=[\"']))",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern LINEFEED = Pattern.compile("\\r\\n|\\r|\\n");

	private HTMLSanitiser()
	{
	}

	/**
	 * Drops the VML-only conditional blocks and unwraps the downlevel-revealed markers
	 * (&lt;![if !vml]&gt; ... &lt;![endif]&gt;), which are not valid comments, keeping their content.
	 */
	public static String fixVmlComments(final String html)
	{
		String res = VML_BLOCK.matcher(html).replaceAll("");
		return DOWNLEVEL_MARKER.matcher(res).replaceAll("");
	}

	/**
	 * Moves every style block into the head, creating the head if needed.
	 */
	public static String moveStyleToHead(final String html)
	{
		Matcher styles = STYLE.matcher(html);
		StringBuilder collected = new StringBuilder();
		while (styles.find())
		{
			collected.append(styles.group());
		}
		if (collected.length() == 0)
		{
			return html;
		}
		String res = styles.replaceAll("");
		String styleBlock = Matcher.quoteReplacement(collected.toString());
		Matcher headEnd = HEAD_END.matcher(res);
		if (headEnd.find())
		{
			return headEnd.replaceFirst(styleBlock + "</head>");
		}
		Matcher htmlStart = HTML_START.matcher(res);
		if (htmlStart.find())
		{
			return htmlStart.replaceFirst(Matcher.quoteReplacement(htmlStart.group()) + "<head>" + styleBlock + "</head>");
		}
		return "<head>" + collected + "</head>" + res;
	}

	/**
	 * Removes font-size:0 declarations, which hide text in the rendered mail.
	 */
	public static String removeFontsizeZero(final String html)
	{
		return FONT_SIZE_ZERO.matcher(html).replaceAll("");
	}

	/**
	 * Escapes the text and keeps its line breaks, so it can be placed in an HTML body.
	 */
	public static String convertPlainTextMailToHtml(final String text)
	{
		return replaceLinefeedWithBR(StringEscapeUtils.escapeHtml(text));
	}

	/**
	 * Every \r\n, \r or \n becomes one &lt;br/&gt;.
	 */
	public static String replaceLinefeedWithBR(final String text)
	{
		return LINEFEED.matcher(text).replaceAll("<br/>");
	}
}
