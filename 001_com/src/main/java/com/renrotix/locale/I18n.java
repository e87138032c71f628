package com.renrotix.locale;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * Texts by key from the bundle i18n/messages. Without a locale the locale of the current request
 * (LocaleContextHolder) is used.
 */
public final class I18n
{
	private static final String BUNDLE = "i18n/messages";

	private I18n()
	{
	}

	public static String message(String key)
	{
		return message(key, null, LocaleContextHolder.getLocale());
	}

	public static String message(String key, Locale locale)
	{
		return message(key, null, locale);
	}

	public static String message(String key, List<?> args)
	{
		return message(key, args, LocaleContextHolder.getLocale());
	}

	/**
	 * Arguments fill the {0}, {1}, ... placeholders in list order. Without arguments the text is
	 * returned as it stands, so date patterns with quotes stay intact. An unknown key returns the
	 * key itself.
	 */
	public static String message(String key, List<?> args, Locale locale)
	{
		String text;
		try
		{
			text = ResourceBundle.getBundle(BUNDLE, locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
		if (args == null || args.isEmpty())
		{
			return text;
		}
		return new MessageFormat(text, locale == null ? Locale.getDefault() : locale).format(args.toArray());
	}
}
