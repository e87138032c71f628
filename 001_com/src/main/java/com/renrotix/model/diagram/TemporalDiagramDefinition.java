package com.renrotix.model.diagram;

import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of the elements of one type along a time axis: each element is shown from the date of
 * its start entry to the date of its end entry, with the values of its title and body entries.
 */
public abstract class TemporalDiagramDefinition implements ITemporalDiagram {

	private Long id;
	private String name;
	private RenrotixType type;
	private RenrotixDataType datasheetType;
	private List<EState> listOfVisibleStates = new ArrayList<>();
	private String filterCondition;
	private DatasheetEntry startEntry;
	private DatasheetEntry endEntry;
	private DatasheetEntry titleEntry;
	private DatasheetEntry bodyEntry;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The type of the shown elements.
	 */
	@Override
	public RenrotixType getType() {
		return type;
	}

	public void setType(RenrotixType type) {
		this.type = type;
	}

	/**
	 * The type holding the datasheet of the shown elements; for nodes, their aspect type.
	 */
	@Override
	public RenrotixDataType getDatasheetType() {
		return datasheetType;
	}

	public void setDatasheetType(RenrotixDataType datasheetType) {
		this.datasheetType = datasheetType;
	}

	@Override
	public List<EState> getListOfVisibleStates() {
		return listOfVisibleStates;
	}

	public void setListOfVisibleStates(List<EState> listOfVisibleStates) {
		this.listOfVisibleStates = listOfVisibleStates;
	}

	@Override
	public String getFilterCondition() {
		return filterCondition;
	}

	public void setFilterCondition(String filterCondition) {
		this.filterCondition = filterCondition;
	}

	@Override
	public DatasheetEntry getStartEntry() {
		return startEntry;
	}

	public void setStartEntry(DatasheetEntry startEntry) {
		this.startEntry = startEntry;
	}

	@Override
	public DatasheetEntry getEndEntry() {
		return endEntry;
	}

	public void setEndEntry(DatasheetEntry endEntry) {
		this.endEntry = endEntry;
	}

	@Override
	public DatasheetEntry getTitleEntry() {
		return titleEntry;
	}

	public void setTitleEntry(DatasheetEntry titleEntry) {
		this.titleEntry = titleEntry;
	}

	@Override
	public DatasheetEntry getBodyEntry() {
		return bodyEntry;
	}

	public void setBodyEntry(DatasheetEntry bodyEntry) {
		this.bodyEntry = bodyEntry;
	}

}
