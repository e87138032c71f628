package com.renrotix.model.datasheet;

/**
 * Step-by-step entry guide of a datasheet: which layout follows which (adjacency matrix) and the
 * rules that decide it, both kept as JSON.
 */
public class DatasheetStepwise {

	private Long id;
	private String name;
	private String adjacencyMatrixJson;
	private String rulesJson;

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

	public String getAdjacencyMatrixJson() {
		return adjacencyMatrixJson;
	}

	public void setAdjacencyMatrixJson(String adjacencyMatrixJson) {
		this.adjacencyMatrixJson = adjacencyMatrixJson;
	}

	public String getRulesJson() {
		return rulesJson;
	}

	public void setRulesJson(String rulesJson) {
		this.rulesJson = rulesJson;
	}

}
