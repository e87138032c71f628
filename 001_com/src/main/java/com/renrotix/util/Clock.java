package com.renrotix.util;

import java.util.Date;

/**
 * The one place the server asks for the current time, so every timestamp comes from the same clock.
 */
public final class Clock
{
	private Clock()
	{
	}

	/**
	 * A new Date on each call; callers may change it without affecting anyone else.
	 */
	public static Date getNOW()
	{
		return new Date();
	}
}
