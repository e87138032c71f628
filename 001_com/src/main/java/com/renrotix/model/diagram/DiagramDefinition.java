package com.renrotix.model.diagram;

import com.renrotix.model.EState;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.ArrayList;
import java.util.List;

/**
 * A view of the elements of one type in some visible states, optionally filtered by a condition.
 */
public abstract class DiagramDefinition implements IDiagram {

	private Long id;
	private String name;
	private RenrotixType type;
	private RenrotixDataType datasheetType;
	private List<EState> listOfVisibleStates = new ArrayList<>();
	private String filterCondition;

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
	 * The type of the elements in the view.
	 */
	@Override
	public RenrotixType getType() {
		return type;
	}

	public void setType(RenrotixType type) {
		this.type = type;
	}

	/**
	 * The type holding the datasheet of the elements in the view; for nodes, their aspect type.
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

}
