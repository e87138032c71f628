/*
 * Job lifecycle states: pending, processing, then success or failure.
 */
package com.renrotix.job.proxy;

public enum JobState {
	PENDING,
	PROCESSING,
	SUCCESS,
	FAILED;

	private static final long serialVersionUID = 432543912
			;
}
