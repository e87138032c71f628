/*
 * Builds directed graphs of the values that must be recomputed after a change, with an edge from
 * each dependency's anchor vertex to the vertex it updates. Each public build method first clears
 * the instance's vertex cache, turns its input into base vertices, asks the dependency DAO for
 * dependencies anchored at each base vertex and follows their targets depth first, then marks the
 * base vertices and flags vertices found among previous/next formulas. uniqueVertexMap and
 * uniqueBaseVertices are shared instance state reused by every build, so builds on one factory
 * must not overlap, and the set handed to NotificationGraph is the same object the next build
 * clears.
 */
package com.renrotix.datasheet.dependency;

import com.renrotix.dao.cache.Dependency2DAOPreloadDecorator;
import com.renrotix.dao.impl.datasheet.Dependency2DAO;
import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.db.LazyAbsoluteReference;
import com.renrotix.model.EState;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.RenrotixConfigHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultDirectedGraph;

public class NotificationGraphFactory {

	/**
	 * Maps each vertex to the one instance of it already in the current graph, so every dependency
	 * that reaches an equal vertex connects to the same object; insertion ordered and emptied at
	 * the start of each build.
	 */
	private Map<DependencyVertex, DependencyVertex> uniqueVertexMap = new LinkedHashMap<DependencyVertex, DependencyVertex>();

	/**
	 * Canonical base vertices of the current build; markBaseVertices marks them and
	 * buildForTriggeredStateChange reads them right after its inner build.
	 */
	private Set<DependencyVertex> uniqueBaseVertices = new HashSet<DependencyVertex>();

	/**
	 * Lives as long as the factory; clearVertexCache leaves it alone, so elements loaded in one
	 * build are reused by later builds.
	 */
	private final RenrotixElementCache elementCache;

	/**
	 * Like elementCache, kept across builds and used only when vertices are created from
	 * dependencies.
	 */
	private final DatasheetEntryCache entryCache;

	private final DatasheetDAOHolder datasheetDAOHolder;

	public NotificationGraphFactory(ElementDAOHolder elementDAOHolder, DatasheetDAOHolder datasheetDAOHolder) {
		this.datasheetDAOHolder = datasheetDAOHolder;
		this.elementCache = new RenrotixElementCache(elementDAOHolder);
		this.entryCache = new DatasheetEntryCache(datasheetDAOHolder.getDatasheetEntryDAO());
	}

	/**
	 * Static and independent of any factory state: no vertices, no edges and an empty base set.
	 */
	public static NotificationGraph buildEmptyGraph() {
		return new NotificationGraph(createGraph(), new HashSet<DependencyVertex>());
	}

	/**
	 * Edges are recreated from their source and target, so the given MarkableEdge objects are not
	 * inserted themselves; every endpoint must already be among vertices or JGraphT's addEdge
	 * rejects it with IllegalArgumentException.
	 */
	public static NotificationGraph buildGraph(Set<DependencyVertex> baseVertices, Set<DependencyVertex> vertices, List<MarkableEdge> edges) {
		DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();
		for (DependencyVertex vertex : vertices) {
			directedGraph.addVertex(vertex);
		}
		for (MarkableEdge edge : edges) {
			directedGraph.addEdge(edge.getSource(), edge.getTarget());
		}
		return new NotificationGraph(directedGraph, baseVertices);
	}

	/**
	 * Builds a graph which represents all to-be-updated dependencies and their elementToUpdate given a base where the values of elements in the base have been updated. The
	 * vertex is the anchor of the dependency whose elementToUpdate depends on the value of the anchor.
	 * 
	 * @param base
	 * @return
	 */
	public NotificationGraph buildForDatasheetChange(final Map<RenrotixElement, List<DatasheetEntryValue>> base) {
		// Clearing first keeps vertices of an earlier build from being reused as canonical
		// instances in this graph.
		clearVertexCache();
		final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);
		// Visited state is local to one build, unlike uniqueVertexMap, and decides which vertices
		// are searched for further dependencies.
		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithValueChangeBase(base, dao, visitedVertices, datasheetDAOHolder, directedGraph);
		// Marking happens only after traversal because insertVertex can swap a base vertex for an
		// equal one already in the graph; the prev/next scan then sees the final vertex set.
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * Does the same as {@link #buildForDatasheetChange(Map)} but is much more efficient when the base is very large.
	 * 
	 * @param base
	 *            the value change base
	 * @return
	 */
	public NotificationGraph buildForMassiveDatasheetChange(Map<RenrotixElement, List<DatasheetEntryValue>> base) {
		clearVertexCache();
		DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		// The decorator wraps the plain dependency DAO and receives every changed element up
		// front; the traversal that follows is the same as in buildForDatasheetChange.
		Dependency2DAOPreloadDecorator dao = createDaoPreloaderDecorator(datasheetDAOHolder, new ArrayList<RenrotixElement>(base.keySet()));
		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithValueChangeBase(base, dao, visitedVertices, datasheetDAOHolder, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		NotificationGraph graph = new NotificationGraph(directedGraph, uniqueBaseVertices);
		// Logged after the graph is complete so the statistics cover the whole traversal.
		dao.logCacheStatistics();
		return graph;
	}

	/**
	 * This method builds a graph to update formulas etc. for datasheet definition changes.
	 * 
	 * @param base
	 * @return
	 */
	public NotificationGraph buildForDatasheetDefinitionChange(Map<RenrotixElement, List<DatasheetEntryValue>> base) {
		// Runs exactly the same steps as buildForDatasheetChange with the plain DAO.
		clearVertexCache();
		final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);

		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithValueChangeBase(base, dao, visitedVertices, datasheetDAOHolder, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * Each entry of base becomes one element-state-change vertex carrying the new state.
	 */
	public NotificationGraph buildForStateChange(final Map<RenrotixElement, EState> base) {
		clearVertexCache();
		DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);
		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithStateChangeBase(base, dao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	public NotificationGraph buildForTriggeredStateChange(final Map<RenrotixElement, EState> base, final Map<RenrotixElement, EState> allStateChanges) {
		// The loop below relies on uniqueBaseVertices still holding the base vertices of this
		// inner build, so no other build may run on this factory in between.
		NotificationGraph result = buildForStateChange(base);
		// mark all base objects as changed by state change
		for (DependencyVertex baseVertex : uniqueBaseVertices) {
			// The vertex is told that its own element's state changed.
			baseVertex.setStateWasChanged(baseVertex.getElement());
		}

		// remove dependencies for which values should be frozen objects include
		// base and non-base objects
		for (Map.Entry<RenrotixElement, EState> stateChange : allStateChanges.entrySet()) {
			// allStateChanges may contain elements that are not in base; every element whose new
			// state freezes values loses its value-change vertices in the result.
			if (stateChange.getValue().valuesAreFrozen()) {
				result.removeValueChangeVerticesForElement(stateChange.getKey());
			}
		}

		return result;
	}

	public NotificationGraph buildForNameChange(final List<RenrotixElement> base) {
		clearVertexCache();
		DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);

		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithNameChangeBase(base, dao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * All three kinds of base share one visited map, so a vertex already searched from a value
	 * change is not searched again from a removal or creation, unless vertexNotVisited allows it.
	 */
	public NotificationGraph buildForCreationOrRemovalWithDatasheetChange(Map<RenrotixElement, List<DatasheetEntryValue>> valueChanges, Map<RenrotixElement, EState> createdElements,
			Map<RenrotixElement, EState> removedElements) {
		clearVertexCache();
		DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO cachedDao = createDao(datasheetDAOHolder);
		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithValueChangeBase(valueChanges, cachedDao, visitedVertices, datasheetDAOHolder, directedGraph);
		addVerticesWithStateChangeBase(removedElements, cachedDao, visitedVertices, directedGraph);
		// Only the keys of createdElements are used; their states are not passed to the created
		// vertices.
		addVerticesWithStateChangeCreatedBase(createdElements, cachedDao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * Takes no input: the single base vertex is the day clock change.
	 */
	public NotificationGraph buildForDayClockChange() {
		clearVertexCache();
		final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();


		Dependency2DAO dao = createDao(datasheetDAOHolder);

		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithDayClockChangeBase(dao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * Same as buildForDayClockChange but with the intraday clock change as the single base vertex.
	 */
	public NotificationGraph buildForIntradayClockChange() {
		clearVertexCache();
		final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);

		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithIntradayClockChangeBase(dao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	public NotificationGraph buildForAccountGroupChange(final Collection<RenrotixElement> base) {
		clearVertexCache();
		final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph = createGraph();

		Dependency2DAO dao = createDao(datasheetDAOHolder);

		Map<DependencyVertex, DependencyVertex> visitedVertices = new HashMap<DependencyVertex, DependencyVertex>();

		addVerticesWithAccountGroupChangeBase(base, dao, visitedVertices, directedGraph);
		markBaseVertices();
		markPrevOrNextFormulaVertices(datasheetDAOHolder, directedGraph);
		return new NotificationGraph(directedGraph, uniqueBaseVertices);
	}

	/**
	 * Every graph of this factory comes from here, so edges added by source and target are created
	 * as MarkableEdge instances.
	 */
	private static DefaultDirectedGraph<DependencyVertex, MarkableEdge> createGraph() {
		return new EfficientDirectedGraph<DependencyVertex, MarkableEdge>(MarkableEdge.class);
	}

	private void addVerticesWithStateChangeBase(final Map<RenrotixElement, EState> base, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		for (Map.Entry<RenrotixElement, EState> baseElement : base.entrySet()) {
			DependencyVertex baseVertex = DependencyVertex.createElementStateChange(baseElement.getKey(), baseElement.getValue());
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addVerticesWithStateChangeCreatedBase(final Map<RenrotixElement, EState> base, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		for (Map.Entry<RenrotixElement, EState> baseElement : base.entrySet()) {
			// Unlike addVerticesWithStateChangeBase the state value is ignored; only the element
			// goes into the vertex.
			DependencyVertex baseVertex = DependencyVertex.createElementStateChangeCreated(baseElement.getKey());
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addVerticesWithDayClockChangeBase(final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		DependencyVertex baseVertex = DependencyVertex.createDayClockChange();
		// The configuration flag picks between one prefetching query for clock dependencies and
		// the generic recursive lookup used for every other base.
		if (RenrotixConfigHolder.getConfig().isPrefetchClockChangeDependency()) {
			addDependenciesForClockChange(baseVertex, dao, visitedVertices, directedGraph);
		} else {
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addVerticesWithIntradayClockChangeBase(final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		DependencyVertex baseVertex = DependencyVertex.createIntradayClockChange();
		if (RenrotixConfigHolder.getConfig().isPrefetchClockChangeDependency()) {
			addDependenciesForClockChange(baseVertex, dao, visitedVertices, directedGraph);
		} else {
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addVerticesWithAccountGroupChangeBase(final Collection<RenrotixElement> base, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		for (RenrotixElement element : base) {
			DependencyVertex baseVertex = DependencyVertex.createAccountGroupChange(element);
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addVerticesWithValueChangeBase(final Map<RenrotixElement, List<DatasheetEntryValue>> elementsToValues, final Dependency2DAO dao,
			final Map<DependencyVertex, DependencyVertex> visitedVertices, final DatasheetDAOHolder datasheetDAOHolder, final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		for (Map.Entry<RenrotixElement, List<DatasheetEntryValue>> elementToValues : elementsToValues.entrySet()) {
			RenrotixElement element = elementToValues.getKey();
			for (DatasheetEntryValue value : elementToValues.getValue()) {
				// The entry is reloaded by id through the entry DAO before building the vertex;
				// one base vertex is created per value, so an element with three changed values
				// yields three base vertices, and equal ones merge in insertVertex.
				DatasheetEntry entry = datasheetDAOHolder.getDatasheetEntryDAO().get(value.getEntry().getId());
				DependencyVertex baseVertex = DependencyVertex.createValueChange(element, entry);
				addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
			}
		}
	}

	private void addVerticesWithNameChangeBase(final List<RenrotixElement> base, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		for (RenrotixElement baseElement : base) {
			DependencyVertex baseVertex = DependencyVertex.createNameChange(baseElement);
			addDependenciesForBaseVertex(baseVertex, dao, visitedVertices, directedGraph);
		}
	}

	private void addDependenciesForBaseVertex(DependencyVertex baseVertex, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		// Reassigned because insertVertex may hand back an equal vertex already in the graph, and
		// only that instance may go into the base set and drive the search.
		baseVertex = insertVertex(baseVertex, directedGraph);
		uniqueBaseVertices.add(baseVertex);
		// A base vertex already reached from an earlier base is not searched again, except for the
		// condition-change upgrade allowed by vertexNotVisited.
		if (vertexNotVisited(visitedVertices, baseVertex)) {
			for (Dependency2 dependency : findDependenciesRecursively(baseVertex, dao, visitedVertices)) {
				addDependencyToGraph(dependency, directedGraph);
			}
		}
	}

	/**
	 * Clock change variant of addDependenciesForBaseVertex that fetches the clock dependencies and
	 * their dependents with one DAO query instead of one query per vertex.
	 */
	private void addDependenciesForClockChange(DependencyVertex baseVertex, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices,
			final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		baseVertex = insertVertex(baseVertex, directedGraph);
		uniqueBaseVertices.add(baseVertex);

		// 1. Add all dependencies where clock change is the anchor directly.
		// Also remember that these are visited.
		// 2. Then add all dependencies with clock change elementToUpdate but
		// absolute anchor to the graph and add all dependents recursively to
		// the graph

		List<Dependency2> dependencies = dao.findAllClockChangeAndDependentByActionDetail(baseVertex.getActionDetail());

		// This pass must run first: it adds only the direct clock-change edges and marks their
		// targets visited, so the recursive searches of the second pass do not query from those
		// targets.
		for (Dependency2 dependency : dependencies) {
			if (dependency.getAction() == ChangeAction.CLOCK_CHANGE) {
				DependencyVertex vertex = addDependencyToGraph(dependency, directedGraph);
				visitedVertices.put(vertex, vertex);
			}
		}

		for (Dependency2 dependency : dependencies) {
			// Only absolute value-change dependencies from the prefetched list are followed
			// further; any other action in the list is skipped.
			if (dependency.getAction() == ChangeAction.VALUE_CHANGE && dependency.isAbsoluteReference()) {
				DependencyVertex vertex = addDependencyToGraph(dependency, directedGraph);
				for (Dependency2 nextDependency : findDependenciesRecursively(vertex, dao, visitedVertices)) {
					addDependencyToGraph(nextDependency, directedGraph);
				}
			}
		}
	}

	/**
	 * Returns the single graph instance for an equal vertex, adding the given one only when none
	 * exists yet. On a hit, a value-change vertex whose detail is ACTION_CONDITION_CHANGE is
	 * upgraded to NO_DETAIL when the new request carries NO_DETAIL; a NO_DETAIL vertex is never
	 * changed back. Example: a vertex first inserted with ACTION_CONDITION_CHANGE and later
	 * requested with NO_DETAIL ends up with NO_DETAIL, and the first instance is returned.
	 */
	private DependencyVertex insertVertex(final DependencyVertex vertex, final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		DependencyVertex existingVertex = uniqueVertexMap.get(vertex);
		if (existingVertex == null) {
			directedGraph.addVertex(vertex);
			uniqueVertexMap.put(vertex, vertex);
			return vertex;
		} else {
			if (existingVertex.getAction() == ChangeAction.VALUE_CHANGE && existingVertex.getActionDetail() == ActionDetail.ACTION_CONDITION_CHANGE) {
				if (vertex.getActionDetail() == ActionDetail.NO_DETAIL) {
					existingVertex.setActionDetail(ActionDetail.NO_DETAIL);
				}
			}
			return existingVertex;
		}
	}

	/**
	 * Both ends go through insertVertex so the edge joins canonical instances; the canonical
	 * target is returned so callers can mark it visited or search on from it.
	 */
	private DependencyVertex addDependencyToGraph(final Dependency2 dependency, final DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		DependencyVertex anchor = DependencyVertex.createSource(dependency, elementCache, entryCache);
		DependencyVertex elementToUpdate = DependencyVertex.createTarget(dependency, elementCache, entryCache);
		anchor = insertVertex(anchor, directedGraph);
		elementToUpdate = insertVertex(elementToUpdate, directedGraph);
		directedGraph.addEdge(anchor, elementToUpdate);
		return elementToUpdate;
	}

	/**
	 * Depth-first search that returns every dependency met, including those whose target was
	 * already visited, so edges into existing vertices are still added. The vertex is put into
	 * visitedVertices before querying so cycles end. Example: for A to B and B to A, visiting A
	 * finds A to B, B is new and is visited, B to A is found, A is already visited, and the result
	 * is both dependencies.
	 */
	private List<Dependency2> findDependenciesRecursively(final DependencyVertex baseVertex, final Dependency2DAO dao, final Map<DependencyVertex, DependencyVertex> visitedVertices) {
		List<Dependency2> result = new ArrayList<Dependency2>();
		visitedVertices.put(baseVertex, baseVertex);
		// The lookup is keyed by all four of action, action detail, element and entry of the
		// vertex.
		List<Dependency2> dependencies = dao.findAllAbsoluteByActionAndDetailAndAnchor(baseVertex.getAction(), baseVertex.getActionDetail(), baseVertex.getElement(), baseVertex.getEntry());
		for (Dependency2 dependency : dependencies) {
			result.add(dependency);
			// This target is not canonicalized; the visited check works by equality alone.
			DependencyVertex nextVertex = DependencyVertex.createTarget(dependency, elementCache, entryCache);
			if (vertexNotVisited(visitedVertices, nextVertex)) {
				result.addAll(findDependenciesRecursively(nextVertex, dao, visitedVertices));
			}
		}
		return result;
	}

	/**
	 * True for an unseen vertex, and also when the earlier visit was a condition-change-only value
	 * change and the new request carries NO_DETAIL, which lets the fuller change be searched a
	 * second time.
	 */
	private boolean vertexNotVisited(final Map<DependencyVertex, DependencyVertex> visitedVertices, DependencyVertex vertex) {
		DependencyVertex visitedVertex = visitedVertices.get(vertex);
		return visitedVertex == null || (visitedVertex.getAction() == ChangeAction.VALUE_CHANGE && visitedVertex.getActionDetail() == ActionDetail.ACTION_CONDITION_CHANGE && vertex
				.getActionDetail() == ActionDetail.NO_DETAIL);
	}

	/**
	 * Returns the DAO held by the holder; no new object is created.
	 */
	private static Dependency2DAO createDao(DatasheetDAOHolder datasheetDAOHolder) {
		return datasheetDAOHolder.getDependency2DAO();
	}

	private static Dependency2DAOPreloadDecorator createDaoPreloaderDecorator(DatasheetDAOHolder datasheetDAOHolder, final List<RenrotixElement> elements) {
		return new Dependency2DAOPreloadDecorator(datasheetDAOHolder.getDependency2DAO(), elements);
	}

	/**
	 * Only the per-build vertex state is reset; visited maps are local to each build and both
	 * caches are kept.
	 */
	private void clearVertexCache() {
		uniqueVertexMap.clear();
		uniqueBaseVertices.clear();
	}

	private void markBaseVertices() {
		for (DependencyVertex baseVertex : uniqueBaseVertices) {
			baseVertex.setMarked(true);
		}
	}

	/**
	 * Collects the element ids of all vertices, runs one DAO query for them, and flags each vertex
	 * whose element id and entry id pair is among the results. Any vertex that has an entry is
	 * expected to also have an element, since the element id is read without a check.
	 */
	private static void markPrevOrNextFormulaVertices(DatasheetDAOHolder datasheetDAOHolder, DefaultDirectedGraph<DependencyVertex, MarkableEdge> directedGraph) {
		Set<Long> candidates = new HashSet<Long>();
		for (DependencyVertex vertex : directedGraph.vertexSet()) {
			if (vertex.getElement() != null) {
				candidates.add(vertex.getElement().getId());
			}
		}
		Set<LazyAbsoluteReference> prevOrNextFormulas = datasheetDAOHolder.getPrevNextFormulaDAO().findPrevOrNextFormulasFor(candidates);
		// With no prev/next formulas there is nothing to flag, so the second scan over the
		// vertices is skipped.
		if (prevOrNextFormulas.size() == 0) {
			return;
		}
		for (DependencyVertex vertex : directedGraph.vertexSet()) {
			if (vertex.getEntry() != null) {
				if (prevOrNextFormulas.contains(new LazyAbsoluteReference(vertex.getElement().getId(), vertex.getEntry().getId()))) {
					vertex.setPrevOrNextFormula(true);
				}
			}
		}
	}
}
