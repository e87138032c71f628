package com.renrotix.util;

import com.renrotix.model.rights.OwnedType;
import com.renrotix.model.type.RenrotixType;
import com.renrotix.system.SystemUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The input collection must not be null. Every list method keeps input order and size, duplicates
 * included.
 */
public class OwnedTypeUtils
{
	/**
	 * Returns a list of authors
	 *
	 * @param ownedTypes The entries whose authors are collected.
	 */
	public static List<SystemUser> getAuthors(Collection<OwnedType> ownedTypes)
	{
		List<SystemUser> users = new ArrayList<SystemUser>(ownedTypes.size());
		for (OwnedType ownedType : ownedTypes)
		{
			// Null authors are added as they are.
			users.add(ownedType.getAuthor());
		}
		return users;
	}

	public static List<Long> getTypeIds(Collection<OwnedType> ownedTypes)
	{
		List<Long> types = new ArrayList<Long>(ownedTypes.size());
		for (OwnedType ownedType : ownedTypes)
		{
			// Each entry must have a non-null type.
			types.add(ownedType.getType().getId());
		}
		return types;
	}

	public static List<RenrotixType> getTypes(Collection<OwnedType> ownedTypes)
	{
		List<RenrotixType> types = new ArrayList<RenrotixType>(ownedTypes.size());
		for (OwnedType ownedType : ownedTypes)
		{
			types.add(ownedType.getType());
		}
		return types;
	}


	/**
	 * Converts a collection of type rights into a map, where the keys are the
	 * IDs of the corresponding authors, and there is at most one rights entry
	 * per user.
	 *
	 * @param ownedTypes The entries to convert.
	 *
	 * @return Map by user ID
	 */
	public static Map<Long, OwnedType> toUserIdMap(Collection<OwnedType> ownedTypes)
	{
		Map<Long, OwnedType> map = new HashMap<Long, OwnedType>(ownedTypes.size());
		for (OwnedType ownedType : ownedTypes)
		{
			// Each entry needs a non-null author. When two entries share an author ID, the later
			// entry overwrites the earlier one.
			map.put(ownedType.getAuthor().getId(), ownedType);
		}
		return map;
	}

	/**
	 * Converts a collection of type rights into a map, where the keys are the
	 * IDs of the corresponding types, and there is at most one rights entry
	 * per type; later entries overwrite earlier ones.
	 *
	 * @param ownedTypes The entries to convert.
	 *
	 * @return Map by type ID
	 */
	public static Map<Long, OwnedType> toTypeIdMap(Collection<OwnedType> ownedTypes)
	{
		Map<Long, OwnedType> map = new HashMap<Long, OwnedType>(ownedTypes.size());
		for (OwnedType ownedType : ownedTypes)
		{
			map.put(ownedType.getType().getId(), ownedType);
		}
		return map;
	}

}
