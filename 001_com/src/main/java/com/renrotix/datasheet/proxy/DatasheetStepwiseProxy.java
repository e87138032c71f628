/*
 * Carries a named stepwise definition to clients, made of an adjacency matrix and a list of rules,
 * both rebuilt from JSON strings held on the DatasheetStepwise entity. validate checks the name
 * and matrix, trims the name in place, then hands the layout id checks to the matrix and to each
 * rule. Proxies built without a server id get -1.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.model.datasheet.DatasheetStepwise;
import com.renrotix.model.proxy.INamedEntityProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stepwise client-side representation.
 *
 */
public class DatasheetStepwiseProxy implements INamedEntityProxy {
	
	private long serverId;
	private String name;
	private AdjacencyMatrixProxy adjacencyMatrix;	
	private List<StepwiseRuleProxy> rules;
	
	public DatasheetStepwiseProxy() {
		super();
	}
	
	public DatasheetStepwiseProxy(long serverId, String name, AdjacencyMatrixProxy adjacencyMatrix, List<StepwiseRuleProxy> rules) {
		super();
		this.serverId=serverId;
		this.name=name;
		this.adjacencyMatrix=adjacencyMatrix;		
		this.rules=rules;
	}
	
	/**
	 * Constructor for a proxy without server ID (the server ID is set to -1)
	 */
	public DatasheetStepwiseProxy(String name, AdjacencyMatrixProxy adjacencyMatrix, List<StepwiseRuleProxy> rules) {
		this(-1,name,adjacencyMatrix,rules);
	}
	
	/**
	 * Starts with an empty, mutable rule list so validate can loop over it.
	 */
	public DatasheetStepwiseProxy(String name, AdjacencyMatrixProxy adjacencyMatrix) {
		this(-1,name,adjacencyMatrix,new ArrayList<StepwiseRuleProxy>());
	}
	
	public static List<DatasheetStepwiseProxy> createFrom(List<DatasheetStepwise> stepwiseList) {
		List<DatasheetStepwiseProxy> proxies=new ArrayList<DatasheetStepwiseProxy>();
		for (DatasheetStepwise stepwise : stepwiseList) {
			proxies.add(createFrom(stepwise));
		}
		return proxies;
	}
	
	/**
	 * Constructs a proxy from the entity
	 */
	public static DatasheetStepwiseProxy createFrom(DatasheetStepwise stepwise) {
		// Decodes the matrix and the rules from the entity's JSON, then combines them with the
		// entity's id and name.
		AdjacencyMatrixProxy matrix=AdjacencyMatrixProxy.createFrom(stepwise.getAdjacencyMatrixJson());
		List<StepwiseRuleProxy> rules=StepwiseRuleProxy.createFrom(stepwise.getRulesJson());
		return new DatasheetStepwiseProxy(stepwise.getId(),stepwise.getName(),matrix,rules);		
	}
	
	/**
	 * Null and blank names fail before trimming, and the length limit applies to the trimmed name,
	 * so "  abc  " is stored as "abc"; a trimmed name of 256 characters fails. The rules list must
	 * be non-null here, which the no-argument constructor does not ensure.
	 */
	public void validate(Collection<Long> validLayoutIds) throws Exception {
		if ((name==null) || (name.trim().isEmpty())) {
			throw new Exception("Stepwise name is missing");
		}
		if (adjacencyMatrix==null) {
			throw new Exception("Stepwise adjacencyMatrix is missing");
		}
		name=name.trim();
		if (name.length()>255) {
			throw new Exception("Stepwise name too long");
		}
		adjacencyMatrix.validate(validLayoutIds);
		for (StepwiseRuleProxy rule : rules) {
			rule.validate(validLayoutIds);
		}
	}

	@Override
	public Long getServerId() {
		return serverId;
	}

	public void setServerId(long serverId) {
		this.serverId = serverId;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AdjacencyMatrixProxy getAdjacencyMatrix() {
		return adjacencyMatrix;
	}

	public void setAdjacencyMatrix(AdjacencyMatrixProxy adjacencyMatrix) {
		this.adjacencyMatrix = adjacencyMatrix;
	}

	public List<StepwiseRuleProxy> getRules() {
		return rules;
	}

	public void setRules(List<StepwiseRuleProxy> rules) {
		this.rules = rules;
	}

}
