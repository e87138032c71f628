/*
 * Unwraps each stored scalar value, keeping input order.
 */
package com.renrotix.util;

import com.renrotix.datasheet.db.ScalarValueWithState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScalarValueWithStateUtils {


	/**
	 * The list is presized to the input's size, so values must not be null.
	 */
	public static List<Object> getValues(Collection<ScalarValueWithState> values) {
		List<Object> result = new ArrayList<>(values.size());
		for (ScalarValueWithState value : values) {
			result.add(value.getValue());
		}
		return result;
	}

}
