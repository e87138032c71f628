package com.renrotix.util;

import com.renrotix.model.proxy.Locator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocatorUtils {

     /**
      * Keeps order and duplicates, unlike getIdSet.
      */
     public static List<Long> getIds(Collection<? extends Locator> locators) {
         List<Long> ids = new ArrayList<>(locators.size());
         for(Locator locator : locators) {
             ids.add(locator.getId());
         }
         return ids;
     }

    public static Set<Long> getIdSet(Collection<? extends Locator> locators) {
        Set<Long> ids = new HashSet<>(locators.size());
        for(Locator locator : locators) {
            ids.add(locator.getId());
        }
        return ids;
    }

    /**
     * Linear search for the locator with the passed id.
     *
     * @param list The locators that should be searched
     * @param id The id to query the index for
     * @return The index of the locator with the passed id, or -1 if there is none
     */
	public static int getIndexById(List<? extends Locator> list, long id) {
        int size = list.size();
		for (int index = 0; index < size; index++)
			if (list.get(index).getId() == id)
				return index;
		return -1;
	}

	/**
	 * Creates a LINKLIST formula of the passed locators, separated by semicolons.
	 */
	public static String toFormula(List<? extends Locator> ids) {
		// Empty input gives "LINKLIST()". Two locators give "LINKLIST(a;b)", where a and b are
		// their own formulas.
		StringBuilder formula = new StringBuilder("LINKLIST(");

		int numberOfLocators = ids.size();
		if (numberOfLocators > 0) {
			formula.append(ids.get(0).toFormula());
			for (int i = 1; i < numberOfLocators; i++)
				formula.append(";").append(ids.get(i).toFormula());
		}

		formula.append(")");
		return formula.toString();
	}

	/**
	 * Returns the first locator with the id, or null if none has it. Ids are compared as primitive
	 * longs.
	 */
	public static <T extends Locator> T findById(Collection<T> locators, long id) {
		for(T locator : locators)
			if(locator.getId()==id)
				return locator;
		return null;
	}

}
