/*
 * Searches a list of formula replacements by id, by datasheet entry, by context, by kind flag and
 * by target. The find methods return the first match or null, while the findAll methods scan the
 * whole list once and return a new list in input order, empty when nothing matches.
 */
package com.renrotix.util;

import com.renrotix.formula.Replacement;
import com.renrotix.model.cache.ParentAndName;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class ReplacementUtils
{
	/**
	 * The stored id is compared to the argument, so a replacement whose id is null throws
	 * NullPointerException; with duplicate ids the earliest one wins.
	 */
	public static Replacement findById(List<Replacement> replacements, Long id)
	{
		for (Replacement replacement : replacements)
		{
			if (replacement.getId().equals(id))
			{
				return replacement;
			}
		}

		return null;
	}

	public static Replacement findByDatasheetIdAndEntryId(List<Replacement> replacements, Long datasheetId, Long entryId)
	{
		// Entries are matched by locator string, built once from the entry id before the loop; the
		// datasheet id argument must not be null because equals is called on it.
		String entryLocator = Replacement.getEntryLocator(entryId);
		for (Replacement replacement : replacements)
		{
			if (datasheetId.equals(replacement.getDatasheetId()) && entryLocator.equals(replacement.getLocatorString()))
			{
				return replacement;
			}
		}

		return null;
	}

	public static List<Replacement> findAllMatchingContextElement(List<Replacement> replacements, RenrotixElement context)
    {
	    List<Replacement> result = new ArrayList<>();

        for (Replacement replacement : replacements)
        {
            // Whether a replacement applies to the context is decided entirely by matchContext.
            if (replacement.matchContext(context))
            {
                result.add(replacement);
            }
        }

        return result;
    }

    public static List<Replacement> findAllAspectTypes(List<Replacement> replacements)
    {
        // This and the following flag filters each check one getter and do not look at the other
        // flags.
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsAspectType())
            {
                result.add(replacement);
            }
        }

        return result;
    }

    public static List<Replacement> findAllConnectionTypes(List<Replacement> replacements)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsConnectionType())
            {
                result.add(replacement);
            }
        }

        return result;
    }

    public static List<Replacement> findAllTableViews(List<Replacement> replacements)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsTableView())
            {
                result.add(replacement);
            }
        }

        return result;
    }

	public static List<Replacement> findAllTaskViews(List<Replacement> replacements)
	{
		List<Replacement> result = new ArrayList<Replacement>();

		for (Replacement replacement : replacements)
		{
			if (replacement.getIsTaskView())
			{
				result.add(replacement);
			}
		}

		return result;
	}

    public static List<Replacement> findAllKanbanBoards(List<Replacement> replacements)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsKanbanBoard())
            {
                result.add(replacement);
            }
        }

        return result;
    }

    public static List<Replacement> findAllCalendars(List<Replacement> replacements)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsCalendar())
            {
                result.add(replacement);
            }
        }

        return result;
    }
	public static List<Replacement> findAllElements(List<Replacement> replacements)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
            if (replacement.getIsElement())
            {
                result.add(replacement);
            }
        }

        return result;
    }

    public static List<Replacement> findAllTlesById(List<Replacement> replacements, Long tleId)
    {
        List<Replacement> result = new ArrayList<Replacement>();

        for (Replacement replacement : replacements)
        {
        	// Replacements without a target are skipped here and in the other target-based
        	// filters.
        	ParentAndName target = replacement.getTarget();
            // Top-level targets are matched on getId, whereas the root-node filter below compares
            // getTopLevelId.
            if (target != null && target.isTopLevel() && tleId.equals(target.getId()))
            {
                result.add(replacement);
            }
        }

        return result;
    }

	public static List<Replacement> findAllRootNodesByTleId(List<Replacement> replacements, Long tleId)
	{
		List<Replacement> result = new ArrayList<Replacement>();

		for (Replacement replacement : replacements)
		{
			ParentAndName target = replacement.getTarget();
			// A parent id of zero or below marks a root node; for example parent 0 with top-level
			// id 7 matches tleId 7, while parent 12 does not.
			if (target != null && target.getParentId() <= 0 && tleId.equals(target.getTopLevelId()))
			{
				result.add(replacement);
			}
		}

		return result;
	}

	public static List<Replacement> findAllNodesByAspectId(List<Replacement> replacements, Long aspectId)
	{
		List<Replacement> result = new ArrayList<>();

		for (Replacement replacement : replacements)
		{
			ParentAndName target = replacement.getTarget();
			// Only targets with a positive node id count as nodes, so a target with node id 0 is
			// skipped even when its aspect id matches.
			if (target != null && target.getNodeId() > 0 && aspectId.equals(target.getAspectId()))
			{
				result.add(replacement);
			}
		}

		return result;
	}

    public static List<Replacement> findAllEntriesByDatasheetId(List<Replacement> replacements, Long datasheetId)
    {
        List<Replacement> result = new ArrayList<>();

        for (Replacement replacement : replacements)
        {
            // The entry flag is tested first, so the datasheet id is only compared for entries; a
            // null datasheetId argument throws on the first entry.
            if (replacement.getIsEntry() && datasheetId.equals(replacement.getDatasheetId()))
            {
                result.add(replacement);
            }
        }

        return result;
    }
}
