package com.renrotix.datasheet.process;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.dependency.DependencyVertex;
import com.renrotix.datasheet.dependency.MarkableEdge;
import com.renrotix.datasheet.dependency.NotificationGraph;
import com.renrotix.formula.replace.DesignerFormulaIdReplacer;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.DatasheetEntryValueUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * {@link DependencyCyclePrinter} creates a human readable description of all dependency cycles, that occur in the dependency graph.
 * A cycle occurs, if two or more vertices depend on each other, and it is therefore impossible to evaluate the formulas, because the dependencies can not be resolved.
 * Because the nodes in a cycle can spread across several elements and entries, the description lists every step of each cycle.
 * Rule 1 of DFS: Mark the vertex when entered.
 * Rule 2 of DFS: Unmark the vertex when left.
 * Rule 3 of DFS: If a vertex is adjacent to a marked vertex, a cycle must exist.
 */
public class DependencyCyclePrinter {
	/**
	 * A vertex with NO_MARKER is not on the current search path.
	 */
	private final static int NO_MARKER = 0;
	/**
	 * CURRENT_STACK means the vertex is on the current path, so reaching it again closes a cycle.
	 */
	private final static int CURRENT_STACK = 1;
	/**
	 * KNOWN_CYCLE means the vertex was already printed in a cycle. This class never resets it.
	 */
	private final static int KNOWN_CYCLE = 2;
	
	private final NotificationGraph graph;
	private final Map<RenrotixElement, List<DatasheetEntryValue>> valuesGroupedByElement;
	/**
	 * Counts printed cycles. It numbers them from 1 and decides when a blank-line separator is
	 * needed.
	 */
	private int cycleIdx = 0;
	private final StringBuilder text = new StringBuilder();
	private final DesignerFormulaIdReplacer idReplacer;
	private final AbstractSheetFillingRepository sheetRepository;
	
	public DependencyCyclePrinter(NotificationGraph graph, Map<RenrotixElement, List<DatasheetEntryValue>> valuesGroupedByElement, DatasheetEnvironment environment) {
		this.graph = graph;
		this.valuesGroupedByElement = valuesGroupedByElement;
		this.idReplacer = new DesignerFormulaIdReplacer(environment.getNameCache());
		this.sheetRepository = environment.getSheetRepository();
	}
	
	public void printCycles() {
		for (DependencyVertex baseVertex : graph.getBaseVertices()) {
			Set<DependencyVertex> cycleVertices = graph.findCyclesForVertex(baseVertex);
			if (cycleVertices.size() > 0) {
				//Marker cleanup
				for (DependencyVertex vertex : cycleVertices) {
					vertex.setMarked(false);
				}
				addStep(cycleVertices, new ArrayList<DependencyVertex>(), baseVertex);
			}
		}
		
		// Logs even when no cycle was found, and then only the header appears.
		LoggerFactory.getLogger(DatasheetUpdateProcess.class).error("Formula cycle detected.\n" + text);
	}
	
	private void addStep(Set<DependencyVertex> cycleVertices, List<DependencyVertex> stack, DependencyVertex currentVertex) {
		// Because printed vertices are skipped, each vertex appears in at most one printed cycle.
		if (currentVertex.getMarker() == KNOWN_CYCLE) {
			//Cycle is already found and a cleanup inside the cycle is happening right now.
			//In this case we should not interact with the cycle at all.
			return;
		}
		// The vertex is pushed before the check. A repeated vertex therefore ends the stack, and
		// extractCycle relies on that.
		stack.add(currentVertex);
		if (currentVertex.getMarker() == CURRENT_STACK) {
			//The vertex is already marked in the current iteration stack.
			List<DependencyVertex> cycle = extractCycle(stack);
			printCycle(cycle);
			markCycle(cycle);
		} else {
			currentVertex.setMarker(CURRENT_STACK);
			findNextStep(cycleVertices, stack, currentVertex);
		}
		
		//Reset the stack marker.
		if (currentVertex.getMarker() != KNOWN_CYCLE) {
			currentVertex.setMarker(NO_MARKER);
		}
		stack.remove(stack.size() - 1);
	}
	
	private void findNextStep(Set<DependencyVertex> cycleVertices, List<DependencyVertex> cycle, DependencyVertex currentVertex) {
		for(MarkableEdge edge : graph.getOutgoingEdges(currentVertex)) {
			if (currentVertex.getMarker() == KNOWN_CYCLE) {
				//Cycle is already detected and a marker cleanup is in process. So we can definitely stop adding steps.
				break;
			}
			
			// Edges that leave the cycle set from findCyclesForVertex are not followed.
			if (!cycleVertices.contains(edge.getTarget())) {
				//Vertex is not part of a cycle.
				continue;
			}
			addStep(cycleVertices, cycle, edge.getTarget());
			if (currentVertex.getMarker() == KNOWN_CYCLE) {
				//In case a vertex was visited twice, the marker is set to known cycle, and we stop searching.
				//In any other case, the cycle could still be reached by another path, therefore we continue.
				break;
			}
		}
	}
	
	private List<DependencyVertex> extractCycle(List<DependencyVertex> stack) {
		List<DependencyVertex> cycle = new ArrayList<>();
		int stackSize = stack.size();
		// The last entry is the repeated vertex. The cycle runs from its first occurrence to the
		// end, so that vertex appears at both ends: stack [A, B, C, B] gives [B, C, B].
		DependencyVertex lastStep = stack.get(stackSize - 1);
		boolean partOfCycle = false;
		for (DependencyVertex dependencyVertex : stack) {
			if (partOfCycle || lastStep.equals(dependencyVertex)) {
				cycle.add(dependencyVertex);
				partOfCycle = true;
			}
		}
		
		return cycle;
	}
	
	private void markCycle(List<DependencyVertex> cycle) {
		//One DependencyVertex can be part of several cycles.
		//But as soon as we found it once, it is good enough to stop searching for other cycles from it again and again.
		for (DependencyVertex cycleStep : cycle) {
			// Ancestors on the cycle see this marker in findNextStep and stop. Vertices before the
			// cycle's start keep trying other edges.
			cycleStep.setMarker(KNOWN_CYCLE);
		}
	}
	
	private void printCycle(List<DependencyVertex> cycle) {
		if (cycleIdx > 0) {
			text.append("\n\n");
		}
		// Pre-increment numbers the first cycle 1.
		text.append("Cycle ").append(++cycleIdx);
		int numCycleSteps = cycle.size();
		for (int i = 0; i < numCycleSteps; i++) {
			printCycleStep(cycle, i);
		}
	}
	
	private void printCycleStep(List<DependencyVertex> cycle, int i) {
		DependencyVertex vertex = cycle.get(i);
		RenrotixElement element = vertex.getElement();
		text.append("\n").append("Element '").append(element.getDebugName()).append("'");
		DatasheetEntry entry = vertex.getEntry();
		// A vertex without an entry prints only its element.
		if (entry == null) {
			return;
		}
		text.append("\t\t\tEntry '").append(entry.getDebugName()).append("'");
		DatasheetEntryValue value = DatasheetEntryValueUtils.findByEntryId(valuesGroupedByElement.get(element), entry.getId());
		if (value == null) {
			// Falls back to the repository when the grouped values lack this entry. If neither
			// source has a value, the line ends after the entry name.
			value = sheetRepository.getCurrentValueFor(element, entry);
			if (value == null) {
				return;
			}
		}
		String formula = value.getFormula();
		if (formula != null && formula.length() > 0) {
			// Ids in the formula are replaced through the name cache so the output is readable.
			text.append("\t\t\t").append(idReplacer.replace(formula));
		}
	}
}
