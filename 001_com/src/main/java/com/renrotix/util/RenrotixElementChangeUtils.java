/*
 * Counts the changes of one type, returning zero for a null collection; a null element in the
 * collection throws when its type is read.
 */
package com.renrotix.util;

import com.renrotix.model.authorization.RenrotixElementChange;

import java.util.Collection;

public class RenrotixElementChangeUtils
{
	public static int countAllByType(Collection<RenrotixElementChange> changes, RenrotixElementChange.EType type)
	{
		int count = 0;
		if (changes != null)
		{
			for (RenrotixElementChange change : changes)
			{
				if (change.getType() == type)
				{
					count++;
				}
			}
		}

		return count;
	}
}
