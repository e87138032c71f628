package com.renrotix.model.diagram;

/**
 * A calendar showing elements by date entries.
 */
public class CalendarDefinition extends TemporalDiagramDefinition {

	/**
	 * For example, calendar 7 named "Dates" gives "7:CAL:Dates".
	 */
	@Override
	public String getDebugName() {
		return getId() + ":CAL:" + getName();
	}

	/**
	 * Wraps the condition (names already replaced by ids) in a CALENDAR formula: calendar 7 and
	 * "x" give "=CALENDAR(C7|x)".
	 */
	@Override
	public String getFilterFormula(String filter) {
		return "=CALENDAR(C" + getId() + "|" + filter + ")";
	}

}
