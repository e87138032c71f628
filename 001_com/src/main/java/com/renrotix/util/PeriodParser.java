/*
 * Shifts an epoch-millisecond time by a period written as number-unit pairs such as "1d12h",
 * applying each pair in order through Joda DateTime in the default time zone. A null period
 * returns the start unchanged, and text that forms no pair is skipped.
 */
package com.renrotix.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class PeriodParser
{
	private static final Pattern MINUS_PATTERN = Pattern.compile("([0-9]+)([hdwmy])");
	private static final Pattern PLUS_PATTERN = Pattern.compile("([0-9]+)([smhdwMy])");

	public static Long minus(Long start, String period)
	{
		if (period == null)
		{
			return start;
		}

		// Lowercasing makes minus case-insensitive, so "2M" and "2m" both subtract two months, and
		// minus has no minute or second unit.
		period = period.toLowerCase(Locale.ENGLISH);
		Matcher matcher = MINUS_PATTERN.matcher(period);
		DateTime date = new DateTime(start.longValue());
		while (matcher.find())
		{
			// Digit runs beyond the int range make parseInt throw NumberFormatException.
			int num = Integer.parseInt(matcher.group(1));
			String typ = matcher.group(2);
			switch (typ)
			{
				case "h":
				{
					date = date.minusHours(num);
					break;
				}
				case "d":
				{
					date = date.minusDays(num);
					break;
				}
				case "w":
				{
					date = date.minusWeeks(num);
					break;
				}
				case "m":
				{
					date = date.minusMonths(num);
					break;
				}
				case "y":
				{
					date = date.minusYears(num);
					break;
				}
			}
		}

		return date.getMillis();
	}

	public static Long plus(Long start, String period)
	{
		if (period == null)
		{
			return start;
		}

		// No lowercasing here: "1m" adds one minute, "1M" adds one month, and "1H" matches nothing
		// and is ignored.
		Matcher matcher = PLUS_PATTERN.matcher(period);
		DateTime date = new DateTime(start.longValue());
		while (matcher.find())
		{
			int num = Integer.parseInt(matcher.group(1));
			String typ = matcher.group(2);
			switch (typ)
			{
				case "s":
				{
					date = date.plusSeconds(num);
					break;
				}
				case "m":
				{
					date = date.plusMinutes(num);
					break;
				}
				case "h":
				{
					date = date.plusHours(num);
					break;
				}
				case "d":
				{
					date = date.plusDays(num);
					break;
				}
				case "w":
				{
					date = date.plusWeeks(num);
					break;
				}
				case "M":
				{
					date = date.plusMonths(num);
					break;
				}
				case "y":
				{
					date = date.plusYears(num);
					break;
				}
			}
		}

		return date.getMillis();
	}
}
