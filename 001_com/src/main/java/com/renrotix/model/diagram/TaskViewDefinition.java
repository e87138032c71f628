package com.renrotix.model.diagram;

import java.util.List;

/**
 * A task view showing elements as tasks in a week.
 */
public class TaskViewDefinition extends TemporalDiagramDefinition {

	/**
	 * Weekday names from Monday to Sunday, as the allowed days of a task view name them.
	 */
	public static final List<String> WEEKDAYS = List.of("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

	/**
	 * For example, task view 7 named "Week" gives "7:TASK:Week".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":TASK:" + getName();
	}

	/**
	 * Wraps the condition (names already replaced by ids) in a TASKVIEW formula: task view 7 and
	 * "x" give "=TASKVIEW(R7|x)".
	 */
	@Override
	public String getFilterFormula(String filter) {
		return "=TASKVIEW(R" + getId() + "|" + filter + ")";
	}

}
