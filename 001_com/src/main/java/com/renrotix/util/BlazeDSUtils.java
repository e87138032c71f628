/*
 * Copies a list of any Number subtype into a new Long list, truncating fractions through
 * longValue.
 */
package com.renrotix.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlazeDSUtils {
	
	public List<Long> convertToLongList(List<? extends Number> numberList){
		if (numberList == null) {
			// Null input gives an immutable empty list.
			return Collections.emptyList();
		}
		
		List<Long> longsList = new ArrayList<>(numberList.size());
		
		for (Number number : numberList) {
			longsList.add(Long.valueOf(number.longValue()));
		}
		
		return longsList;
	}

}
