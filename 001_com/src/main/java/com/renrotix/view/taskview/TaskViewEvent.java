package com.renrotix.view.taskview;

import java.util.Calendar;
import java.util.Date;

/**
 * One element shown as a bar in the task view: it starts and ends at the values of the view's
 * start and end entries and is drawn over a number of whole days.
 */
public class TaskViewEvent {

	private final Long elementId;
	private final String title;
	private final Date start;
	private final Date end;
	private long durationInDays;

	/**
	 * The duration starts as the number of days the event touches, counting a started day as a
	 * whole one (at least 1).
	 */
	public TaskViewEvent(Long elementId, String title, Date start, Date end) {
		this.elementId = elementId;
		this.title = title;
		this.start = start;
		this.end = end;
		long endDay = midnight(end);
		long days = Math.round((endDay - midnight(start)) / (double) DAY) + (end.getTime() > endDay ? 1 : 0);
		this.durationInDays = Math.max(1, days);
	}

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static long midnight(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public Long getElementId() {
		return elementId;
	}

	public String getTitle() {
		return title;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public long getDurationInDays() {
		return durationInDays;
	}

	/**
	 * Shortens (or lengthens) the bar, e.g. to the end of the start week.
	 */
	public void setDurationInDays(long durationInDays) {
		this.durationInDays = durationInDays;
	}
}
