package com.renrotix.model.diagram;

import com.renrotix.model.EState;
import com.renrotix.model.INamedEntity;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.model.type.RenrotixType;

import java.util.List;

/**
 * Base for all types of diagrams that can be shown on the model
 */
public interface IDiagram extends INamedEntity {

	RenrotixDataType getDatasheetType();
	RenrotixType getType();
	
	/**
	 *  If the states list is empty, there is no filtering.
	 */
	List<EState> getListOfVisibleStates();
	/**
	 * Raw condition with names; ViewFilterEvaluator replaces the names by ids before handing it to
	 * getFilterFormula.
	 */
	String getFilterCondition();
	
	/**
	 * Returns the filter condition built from individual name-value pairs.
	 */
	String getFilterFormula(String filter);

}
