package com.renrotix.model.diagram;

import com.renrotix.model.type.RenrotixDataType;

import java.util.List;

/**
 * A task view showing elements as tasks in a week.
 */
public class TaskViewDefinition {

	/**
	 * Weekday names from Monday to Sunday, as the allowed days of a task view name them.
	 */
	public static final List<String> WEEKDAYS = List.of("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");

	private Long id;
	private String name;
	private RenrotixDataType datasheetType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The type holding the datasheet of the shown elements.
	 */
	public RenrotixDataType getDatasheetType() {
		return datasheetType;
	}

	public void setDatasheetType(RenrotixDataType datasheetType) {
		this.datasheetType = datasheetType;
	}

}
