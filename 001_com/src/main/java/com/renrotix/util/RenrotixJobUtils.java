package com.renrotix.util;

import com.renrotix.system.QuartzJobList;

/**
 * Schedules the server's named jobs.
 */
public final class RenrotixJobUtils {

	/**
	 * The group of jobs scheduled by name.
	 */
	public static final String GROUP = "RenrotixJobs";

	private RenrotixJobUtils() {
	}

	/**
	 * Schedules the job to run now: it is entered in the job list as scheduled, where it waits if
	 * the queue of that job is full.
	 */
	public static void scheduleJob(String jobName, QuartzJobList quartzJobList) {
		quartzJobList.addJobInfo(jobName, GROUP, Clock.getNOW());
	}
}
