package com.renrotix.files.converter.mailToPDF;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convert a tagged RTF (RTF with the content in HTML) into a HTML document
 *
 */
public class RTF2HTMLConverter
{
	private static final String[] HTML_START_TAGS = new String[]{"<html", "<Html", "<HTML"};

	private static final String[] CHARSET_PREFIXES = new String[]{"", "cp", "iso-", "ibm", "x-windows-", "ms"};

	private static final Charset WINDOWS_CHARSET = Charset.forName("CP1252");

	public String rtf2html(final String rtfMailBody)
	{
		if (rtfMailBody == null)
		{
			return "";
		}

		final Charset charset = extractCodepage(rtfMailBody);

		final int start = getHtmlStart(rtfMailBody);
		String res;

		if (start >= 0)
		{
			res = rtfMailBody.substring(start);
		}
		else
		{
			res = rtfMailBody;
		}

		res = res.replaceAll("(\\r\\n|\\r|\\n)[\\r\\n]+", "\n");


		res = replaceSpecialSequences(res);

		res = replaceHexSequences(res, "(?:\\\\f\\d(?:\\\\'..)+)", WINDOWS_CHARSET); //font sequences -> windows-1252
		res = replaceHexSequences(res, "(?:\\\\'..)+", charset);

		res = cleanupRemainingSequences(res);

		if (start >= 0)
		{
			//This removes the RTF artefacts and cleans up formatting
			res = replaceLineBreaks(res);
			res = HTMLSanitiser.fixVmlComments(res);
			res = HTMLSanitiser.moveStyleToHead(res);
			res = HTMLSanitiser.removeFontsizeZero(res);
		}

		else
		{
			//if no HTML Tag is present, convert to HTML manually
			res = HTMLSanitiser.convertPlainTextMailToHtml(res);
			res = "<html><body>" + res + "</body></html>";
		}


		return res;
	}

	private Charset extractCodepage(final String rtf)
	{
		final Matcher codePage = Pattern.compile("(?:\\\\ansicpg(?<codePage>.+?)\\\\)+").matcher(rtf);
		if (codePage.find())
		{
			return findCharset(codePage.group("codePage"));
		}
		else
		{
			return WINDOWS_CHARSET;
		}
	}

	private static Charset findCharset(final String rtfCodePage)
	{
		for (final String prefix : CHARSET_PREFIXES)
		{
			try
			{
				return Charset.forName(prefix + rtfCodePage);
			}
			catch (final UnsupportedCharsetException e)
			{
				//continue
			}
		}
		throw new UnsupportedCharsetException(rtfCodePage);
	}

	private int getHtmlStart(final String rtf)
	{
		int start;
		for (String tag : HTML_START_TAGS)
		{
			start = rtf.indexOf(tag);
			if (start >= 0)
			{
				return start;
			}
		}

		start = rtf.indexOf("\\htmlrtf");
		if (start >= 0)
		{
			start = rtf.lastIndexOf("\n", start);
			if (start == -1)
			{
				start = 0;
			}
		}
		return start;
	}

	private String replaceSpecialSequences(final String rtfsOriginal)
	{
		String rtfs = rtfsOriginal;
		rtfs = replaceRtfStyleOptions(rtfs);

		rtfs = rtfs.replaceAll("\\{HYPERLINK[^\\}]*\\}", "");
		rtfs = rtfs.replaceAll("\\{\\\\pnte?xt[^\\}]*\\}", "");

		rtfs = rtfs.replaceAll("\\\\htmlrtf\\d*\\s?", "");

		rtfs = rtfs.replaceAll("\\{\\\\\\*\\\\bkmk(start|end)[^\\}]+\\}", "");
		rtfs = rtfs.replaceAll("\\n*\\{\\\\\\*\\\\htmltag\\d+\\s+(&[lg]t;)\\}\\S", "$1");
		//this is a special case: sometimes outlook does not create htmltag-Content if it is "&amp;" and the next char is a "&".
		rtfs = rtfs.replaceAll("\\n*\\{\\\\\\*\\\\htmltag\\d+\\s+(&amp;)\\}&", "$1");
		rtfs = rtfs.replaceAll("\\n*\\{\\\\\\*\\\\htmltag\\d+\\s+&[^\\}]+\\}", "");
		rtfs = replaceRtfHtmltag(rtfs);


		rtfs = rtfs.replaceAll("([^\\\\])\\}+", "$1");
		rtfs = rtfs.replaceAll("([^\\\\])\\{+", "$1");
		rtfs = rtfs.replaceAll("\\\\\\}", "}");
		rtfs = rtfs.replaceAll("\\\\\\{", "{");
		rtfs = rtfs.replaceAll("\\\\pard*", "");
		rtfs = rtfs.replaceAll("\\\\tab", "\t");
		rtfs = rtfs.replaceAll("\\\\\\*\\\\\\S+", "");

		return rtfs;
	}

	public static String replaceRtfStyleOptions(final String rtf)
	{
		String res = rtf;
		res = res.replaceAll("\\{\\\\sp(\\{\\\\s[^\\s{}]+ [^\\s{}\\\\]*\\})*\\}", "");
		res = res.replaceAll("\\{\\\\fonttbl[^\\{\\}]*(\\{\\\\f[^\\}]+\\}[^\\{\\}]*)*\\}", "");
		res = res.replaceAll("\\{\\\\colortbl[^\\}]*\\}", "");
		return res;
	}

	public static String replaceRtfHtmltag(final String rtf)
	{
		return rtf.replaceAll("\\{\\\\\\*\\\\htmltag\\d+\\s*(([^\\}]+((?<=\\\\)\\})?)*)\\}", "$1");
	}

	private String replaceHexSequences(final String text, final String sequencesToMatch, final Charset charset)
	{
		final StringBuilder res = new StringBuilder();
		int lastPosition = 0;
		final Matcher escapedHexGroupMatcher = Pattern.compile(sequencesToMatch).matcher(text);
		while (escapedHexGroupMatcher.find())
		{
			res.append(text, lastPosition, escapedHexGroupMatcher.start());

			final StringBuilder hexText = new StringBuilder();
			final String escapedHexGroup = escapedHexGroupMatcher.group(0);

			final Matcher unescapedHexCharacterMatcher = Pattern.compile("\\\\'(..)").matcher(escapedHexGroup);


			while (unescapedHexCharacterMatcher.find())
			{
				hexText.append(unescapedHexCharacterMatcher.group(1));
			}
			res.append(hexToString(hexText.toString(), charset));

			lastPosition = escapedHexGroupMatcher.end();
		}
		if (res.length() == 0)
		{
			res.append(text);
		}
		else
		{
			res.append(text, lastPosition, text.length());
		}
		return res.toString();
	}

	private String cleanupRemainingSequences(final String rtf)
	{
		String res = rtf;
		res = filterRemainingFSequences(res);

		res = res.replaceAll("\\{?\\\\\\S+", "");

		res = res.replaceAll("BM__MailAutoSig((?s).*?(?-s))BM__MailAutoSig", "$1");

		return res;
	}

	public static String filterRemainingFSequences(final String rtf)
	{
		return rtf.replaceAll("(\\\\f\\d[^>\\n\\\\]+?;)+", "");
	}

	private String replaceLineBreaks(final String rtfsOriginal)
	{
		String rtfs = rtfsOriginal;

		rtfs = rtfs.replaceAll("[\\r\\n\\u0000]+", "");
		return rtfs;
	}

	public static String hexToString(final String hex, final Charset charSet)
	{
		final byte[] byteArray = hexStringToByteArray(hex);
		return new String(byteArray, charSet);
	}

	public static byte[] hexStringToByteArray(final String hex)
	{
		final int len = hex.length();
		final byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2)
		{
			data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
								  + Character.digit(hex.charAt(i + 1), 16));
		}
		return data;
	}

}
