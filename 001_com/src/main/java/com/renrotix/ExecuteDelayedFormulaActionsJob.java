package com.renrotix;

/**
 * The scheduled job that executes the formula actions whose execution was delayed. Calculations it
 * triggers carry its group, so that the dependencies of delayed actions are calculated as well.
 */
public class ExecuteDelayedFormulaActionsJob {

	private static final String GROUP = "ExecuteDelayedFormulaActions";

	public static String getGroup() {
		return GROUP;
	}
}
