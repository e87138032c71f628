/*
 * Splits two lists into items only in the left and items only in the right, compared through
 * HashSet equality, so repeats inside a list collapse and output order is unspecified. Results are
 * appended to the lists the caller passes in.
 */
package com.renrotix.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SymmetricDifferenceCalculator<T> {
	
	public void calculate(List<T> left, List<T> right, List<T> onlyLeftResult, List<T> onlyRightResult) {
		Set<T> smallerSet = new HashSet<T>(left);
		Set<T> largerSet = new HashSet<T>(right);
		List<T> tmpOnlySmaller = new ArrayList<T>();
		List<T> tmpOnlyLarger = new ArrayList<T>();
		boolean swapResults = false;
		// Only the smaller set is scanned, and swapResults maps the answers back. Example: left
		// [1,2,2], right [2,3,4] gives onlyLeft [1] and onlyRight holding 3 and 4.
		if (smallerSet.size() > largerSet.size()) {
			Set<T> tmp = smallerSet;
			smallerSet = largerSet;
			largerSet = tmp;
			swapResults = true;
		}
		
		for (T item : smallerSet) {
			if (!largerSet.remove(item)) {
				tmpOnlySmaller.add(item);
			}
		}
		tmpOnlyLarger.addAll(largerSet);
		
		if (!swapResults) {
			onlyLeftResult.addAll(tmpOnlySmaller);
			onlyRightResult.addAll(tmpOnlyLarger);
		} else {
			onlyLeftResult.addAll(tmpOnlyLarger);
			onlyRightResult.addAll(tmpOnlySmaller);
		}
	}

}
