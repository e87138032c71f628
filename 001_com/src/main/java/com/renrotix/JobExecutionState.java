/*
 * Enumerates the states a job can be in; toString returns the text given to each constant, which
 * here matches the constant's name.
 */
package com.renrotix;

public enum JobExecutionState {
	NOTRUNNING("NOTRUNNING"),
	RUNNING("RUNNING"),
	SCHEDULED("SCHEDULED");
	
	private final String value;

	private JobExecutionState(String text) {
		this.value = text;
	}
	
	@Override
	public String toString() {
		return value;
	}
}
