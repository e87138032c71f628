package com.renrotix.util;

import com.renrotix.model.proxy.INamedEntityProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NamedEntityProxyUtils extends ScopeEntityProxyUtils
{

	/**
	 * Get all names of entities.
	 *
	 * @param entities collection of entities which implement INamedEntityProxy interface
	 *
	 * @return list of entity names as String
	 */
	public static List<String> getNames(Collection<? extends INamedEntityProxy> entities)
	{
		// entities must not be null. The result keeps input order and duplicates.
		List<String> names = new ArrayList<String>(entities.size());
		for (INamedEntityProxy entity : entities)
		{
			names.add(entity.getName());
		}
		return names;
	}


	/**
	 * Find named entity by name
	 *
	 * @param <T> class which implement INamedEntityProxy interface
	 * @param entries all entities
	 * @param name entity name to search
	 *
	 * @return entry or null
	 */
	public static <T extends INamedEntityProxy> T findByName(Collection<T> entries, String name)
	{
		if (entries == null || entries.isEmpty())
		{
			return null;
		}

		for (T entry : entries)
		{
			// Null entries are skipped. When entries is non-empty, name must not be null. Returns
			// the first match in iteration order.
			if (entry != null && name.equals(entry.getName()))
			{
				return entry;
			}
		}

		return null;
	}

    public static <T extends INamedEntityProxy> List<T> findAllByName(Collection<T> entries, String name)
    {
        List<T> result = new ArrayList<T>();

        if (entries == null || entries.isEmpty())
        {
            return result;
        }

        for (T entry : entries)
        {
            // Every non-null entry needs a non-null name. A null name argument matches nothing.
            if (entry != null && entry.getName().equals(name))
            {
                result.add(entry);
            }
        }

        return result;
    }

    public static <T extends INamedEntityProxy> List<T> findAllByNames(Collection<T> entries, Collection<String> names)
    {
        List<T> result = new ArrayList<T>();

        if (entries == null || entries.isEmpty() || names == null || names.isEmpty())
        {
            return result;
        }

        for (T entry : entries)
        {
            // Result order follows entries, not names. Lookup cost depends on the type of names: a
            // Set is cheaper than a List.
            if (entry != null && names.contains(entry.getName()))
            {
                result.add(entry);
            }
        }

        return result;
    }
}
