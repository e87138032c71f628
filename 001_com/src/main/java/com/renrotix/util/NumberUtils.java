/*
 * Turns text and collections into lists of Long ids, mapping every unparsable piece to -1 instead
 * of dropping it, and offers deduplication and string conversion for such lists. The string and
 * array overloads of parseIds all end in parseId.
 */
package com.renrotix.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.groovy.runtime.StackTraceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NumberUtils
{
    private static final Logger logger = LoggerFactory.getLogger(NumberUtils.class);

	public static Long parseId(String idString)
	{
		// -1 is returned for null, empty or unparsable input; the string is trimmed first, so " 42
		// " gives 42 while "4x" gives -1 and a debug log entry.
		long id = -1;
		if (idString != null && idString.length() > 0)
		{
			try
			{
				id = Long.parseLong(idString.trim());
			}
			catch (Exception e)
			{
				logger.debug("Failed to parse id " + idString, StackTraceUtils.deepSanitize(e));
			}
		}

		return id;
	}

	public static List<Long> parseIds(String text)
	{
	    return parseIds(text, ",");
	}

	public static List<Long> parseIds(String text, String regex)
    {
        if (text == null || text.isEmpty() || regex == null)
        {
            return new ArrayList<Long>();
        }

        // The separator is a regular expression; "1,,2" gives [1, -1, 2], while split drops
        // trailing empty pieces, so "1,2," gives [1, 2].
        return parseIds(text.split(regex));
    }

	public static List<Long> parseIds(Collection<String> idStrings)
	{
		List<Long> ids = new ArrayList<Long>();
		if (idStrings != null)
		{
	    	for (String idString : idStrings)
	    	{
	    		ids.add(parseId(idString));
	    	}
		}

		return ids;
	}

    public static List<Long> parseIds(String[] idStrings)
    {
        List<Long> ids = new ArrayList<Long>();
        if (idStrings != null)
        {
            for (String idString : idStrings)
            {
                ids.add(parseId(idString));
            }
        }

        return ids;
    }

	public static List<Long> intToLong(Collection<Integer> list)
	{
		if (list == null)
		{
			return new ArrayList<Long>();
		}

		List<Long> result = new ArrayList<Long>(list.size());
		for (Integer integer : list)
		{
			// A null element throws NullPointerException when it is unboxed.
			result.add(integer.longValue());
		}

		return result;
	}

	public static List<Long> unique(Collection<Long> list)
	{
		// HashSet drops duplicates without keeping order; uniqueOrdered below keeps first
		// occurrences, turning [3, 1, 3, 2] into [3, 1, 2].
		Set<Long> result = new HashSet<Long>(list);
		return new ArrayList<Long>(result);
	}

	public static List<Long> uniqueOrdered(Collection<Long> list)
	{
	    Set<Long> result = new LinkedHashSet<>(list);
	    return new ArrayList<Long>(result);
	}

	public static List<String> toStringList(Collection<Long> numbers)
	{
		List<String> result = new ArrayList<String>();
		for (Long number : numbers)
		{
			result.add(number.toString());
		}

		return result;
	}
}
