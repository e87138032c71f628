package com.renrotix.util;

import com.renrotix.model.INamedEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NamedEntityUtils extends ScopeEntityUtils
{
    /**
     * Get all names of entities.
     *
     * @param entities collection of entities which implement INamedEntity interface
     *
     * @return list of entity names as String
     */
    public static List<String> getNames(final Collection<? extends INamedEntity> entities)
    {
        // entities must not be null, and neither may any element in it.
        final List<String> names = new ArrayList<String>(entities.size());
        for (final INamedEntity entity : entities)
        {
            names.add(entity.getName());
        }
        return names;
    }

    /**
     * Get all debug names of entities.
     *
     * @param entities collection of entities which implement INamedEntity interface
     *
     * @return list of entity names as String
     */
    public static List<String> getDebugNames(final Collection<? extends INamedEntity> entities)
    {
        final List<String> names = new ArrayList<String>(entities.size());
        for (final INamedEntity entity : entities)
        {
            // Null elements are skipped here, so the result can be shorter than the input.
            if (entity != null)
            {
                names.add(entity.getDebugName());
            }
        }
        return names;
    }

    /**
     * Converts a list of {@link INamedEntity} to a map by name. Entries with
     * the same name will be overwritten by the last.
     *
     * @param entries Entities to be converted.
     * @return Map of entities.
     */
    public static <T extends INamedEntity> Map<String, T> toNameMap(final Collection<T> entries)
    {
        // A null name becomes a null key, which HashMap accepts.
        final Map<String, T> entryMap = new HashMap<String, T>(entries.size());
        for (final T entry : entries)
        {
            entryMap.put(entry.getName(), entry);
        }
        return entryMap;
    }

    /**
     * Find named entity by name
     *
     * @param <T> class which implement INamedEntity interface
     * @param entities all entities
     * @param name entity name to search
     *
     * @return entry or null
     */
    public static <T extends INamedEntity> T findByName(final Collection<T> entities, final String name)
    {
        // A null name returns null rather than matching an entity. The elements themselves must
        // not be null. Returns the first match in iteration order.
        if (entities == null || entities.isEmpty() || name == null)
        {
            return null;
        }

        for (final T entry : entities)
        {
            if (name.equals(entry.getName()))
            {
                return entry;
            }
        }

        return null;
    }

    public static <T extends INamedEntity> List<T> findAllByName(final Collection<T> entities, final String name)
    {
        final List<T> result = new ArrayList<T>();

        if (entities == null || entities.isEmpty() || name == null)
        {
            return result;
        }

        for (final T entry : entities)
        {
            // Collects every match in iteration order, including entities that share a name.
            if (name.equals(entry.getName()))
            {
                result.add(entry);
            }
        }

        return result;
    }

    public static <T extends INamedEntity> List<T> findAllByNames(final Collection<T> entities,
        final Collection<String> names)
    {
        final List<T> result = new ArrayList<T>();

        if (entities == null || entities.isEmpty() || names == null || names.isEmpty())
        {
            return result;
        }

        for (final T entry : entities)
        {
            // Output order follows entities, not names. Entities are never reordered or
            // deduplicated.
            if (names.contains(entry.getName()))
            {
                result.add(entry);
            }
        }

        return result;
    }

    public static <T extends INamedEntity> List<T> findAllNotPrefixedWith(final Collection<T> entities,
        final String prefix)
    {
        // Null or empty input returns null, not an empty list, so callers must check.
        if (entities == null || entities.isEmpty())
        {
            return null;
        }
        else if (prefix == null || prefix.isEmpty())
        {
            // Without a prefix, a List input is returned as is, not copied, so changing the result
            // changes the caller's list. Other collection types are copied.
            return (entities instanceof List) ? (List<T>) entities : new ArrayList<T>(entities);
        }

        final List<T> result = new ArrayList<T>();
        for (final T entry : entities)
        {
            // The prefix match is case-sensitive, and every entity needs a non-null name.
            if (!entry.getName().startsWith(prefix))
            {
                result.add(entry);
            }
        }

        return result;
    }
}
