package com.renrotix.datasheet.process;

import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.dependency.DependencyVertex;
import com.renrotix.datasheet.dependency.NotificationGraph;
import com.renrotix.formula.FormulaParserFacade;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.authorization.api.IElementUser;

/**
 * This is just a slight modification of the normally used {@link DatasheetUpdateProcess}, which evaluates all vertices of the graph, making all formulas in a datasheet reevaluated.
 */
public class DatasheetUpdateProcessWithCompleteReevalution extends DatasheetUpdateProcess {
	
	/**
	 * Takes the same dependencies as the base process. Only marking and vertex ordering differ.
	 */
	public DatasheetUpdateProcessWithCompleteReevalution(DatasheetEnvironment environment, IGlobalFinder finder, FormulaParserFacade formulaParserFacade, IElementUser elementUser, IElementRightUpdater rightUpdater) {
		super(environment, finder, formulaParserFacade, elementUser, rightUpdater);
	}
	/**
	 * No marking is needed in this case, as all vertices are calculated.
	 */
	@Override
	protected void markAllFollowing(DependencyVertex vertex, NotificationGraph graph) {
	}
	/**
	 * The vertices are sorted without marks instead of marked only. (All vertices are calculated).
	 */
	@Override
	protected Iterable<DependencyVertex> sortGraphTopological(NotificationGraph graph) {
		// Ignoring marks returns every vertex in dependency order, which is why markAllFollowing
		// can do nothing.
		return graph.sortTopologicalWithoutMarks();
	}
}
