package com.renrotix.model.diagram;

import com.renrotix.model.type.RenrotixDataType;

/**
 * A calendar showing elements by date entries.
 */
public class CalendarDefinition {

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
