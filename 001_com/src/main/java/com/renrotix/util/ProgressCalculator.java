/*
 * Computes list-position progress and a linear remaining-time estimate.
 */
package com.renrotix.util;

import java.util.Date;
import java.util.List;

public class ProgressCalculator
{
	public static <T> float calculateProgress(List<T> allItems,
			T currentItem)
	{
		int currentIndex = allItems.indexOf(currentItem);
		if (currentIndex == -1)
		{
			throw new IllegalArgumentException("Item " + currentItem.toString() + " is not part of list " + allItems);
		}

		// The position is one-based, so the third of four items gives 0.75.
		return (currentIndex + 1) / (float) allItems.size();
	}

	public static long calculateRemainingTime(Date startTime, Date currentTime, double progress)
	{
		// At progress 0.25 after 60000 ms elapsed, 0.75 * 60000 / 0.25 gives 180000 ms remaining.
		return Math.round((1 - progress) * (currentTime.getTime() - startTime.getTime()) / progress);
	}
}
