package com.renrotix.caching;

import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache with absolute dependencies per anchor element / anchor entry.
 * 
 */
public class DependencyCache {

	/**
	 * Element-level listeners, those with no anchor entry, keyed by observed anchor element id.
	 */
	private final Map<Long, List<Dependency2>> dependenciesPerAnchor;
	/**
	 * Entry-level listeners keyed by anchor element id, then by anchor entry id. Both maps get the
	 * same element keys together in addElementsToObserve.
	 */
	private final Map<Long, Map<Long, List<Dependency2>>> dependenciesPerAnchorAndEntry;

	/**
	 * Indicates, if elements are observed and therefore the cache is in
	 * action...
	 */
	private boolean activated = false;

	DependencyCache() {
		this.dependenciesPerAnchor = new HashMap<Long, List<Dependency2>>();
		this.dependenciesPerAnchorAndEntry = new HashMap<Long, Map<Long, List<Dependency2>>>();
	}

	/**
	 * Registers the given elements for observation, skipping those already
	 * observed, and activates the cache.
	 */
	public void addElementsToObserve(List<RenrotixElement> elementsToObserve) {
		// Lists that already exist are kept, so observing an element again keeps its cached
		// dependencies. An empty list still activates the cache.
		for (RenrotixElement element : elementsToObserve) {
			Long elementId = element.getId();

			if (!this.dependenciesPerAnchor.containsKey(elementId)) {
				this.dependenciesPerAnchor.put(elementId, new ArrayList<Dependency2>());
				this.dependenciesPerAnchorAndEntry.put(elementId, new HashMap<Long, List<Dependency2>>());
			}
		}
		this.activated = true;
	}

	/**
	 * Adds a new dependency to the cache, if the cache is activated.
	 */
	public void handleNewDependency(Dependency2 newDependency) {
		// Before activation, new dependencies are dropped, not queued.
		if (this.activated) {
			addNewDependency(newDependency);
		}
	}

	/**
	 * Adds a collection of new dependencies to the cache, if the cache is
	 * activated.
	 */
	public void handleNewDependencies(Collection<Dependency2> newDependencies) {
		if (this.activated) {
			for (Dependency2 newDependency : newDependencies) {
				addNewDependency(newDependency);
			}
		}
	}

	private void addNewDependency(Dependency2 newDependency) {
		// A null anchor entry id means the dependency listens to the whole element.
		if (newDependency.getAnchorEntryId() == null) {
			// element listener
			List<Dependency2> dependenciesPerElement = this.dependenciesPerAnchor.get(newDependency.getAnchorId());
			// Dependencies whose anchor element is not observed are ignored.
			if (dependenciesPerElement != null) {
				dependenciesPerElement.add(newDependency);
			}
		} else {
			// entry listener
			Map<Long, List<Dependency2>> dependenciesPerElementAndEntry = this.dependenciesPerAnchorAndEntry.get(newDependency.getAnchorId());
			if (dependenciesPerElementAndEntry != null) {
				List<Dependency2> dependencies = dependenciesPerElementAndEntry.get(newDependency.getAnchorEntryId());
				// A per-entry list is created on the first dependency for that entry.
				if (dependencies == null) {
					dependencies = new ArrayList<>();
					dependenciesPerElementAndEntry.put(newDependency.getAnchorEntryId(), dependencies);
				}

				dependencies.add(newDependency);
			}
		}
	}

	/**
	 * Removes the given dependency from the cache, if the cache is activated.
	 */
	public void handleRemovedDependency(Dependency2 removedDependency) {
		if (!this.activated) {
			return;
		}

		if (removedDependency.getAnchorEntryId() == null) {
			// element listener
			List<Dependency2> dependenciesPerElement = this.dependenciesPerAnchor.get(removedDependency.getAnchorId());
			if (dependenciesPerElement != null) {
				// List.remove matches by equals and removes only the first equal item. An emptied
				// list stays in place.
				dependenciesPerElement.remove(removedDependency);
			}
		} else {
			// entry listener
			Map<Long, List<Dependency2>> dependenciesPerElementAndEntry = this.dependenciesPerAnchorAndEntry.get(removedDependency.getAnchorId());
			if (dependenciesPerElementAndEntry != null) {
				List<Dependency2> dependencies = dependenciesPerElementAndEntry.get(removedDependency.getAnchorEntryId());
				if (dependencies != null) {
					dependencies.remove(removedDependency);
				}
			}
		}
	}

	/**
	 * Grab absolute dependencies for all listeners on the entry of the element
	 * specified with the given ChangeAction.
	 * 
	 * @return The found Dependencies (empty list means there are none) or null
	 *         if the cache is not activated or the element is not observed
	 */
	public List<Dependency2> findAbsoluteForEntry(ChangeAction action, Long anchorElementId, Long anchorEntryId) {
		if (!this.activated) {
			return null;
		}

		// A null entry id delegates to the element lookup, so the result then holds only
		// element-level listeners.
		if (anchorEntryId == null) {
			return findAbsoluteForElement(action, anchorElementId);
		}

		Map<Long, List<Dependency2>> dependenciesPerEntry = this.dependenciesPerAnchorAndEntry.get(anchorElementId);
		// Null means the element is not observed, and callers cannot rely on the cache for it. An
		// empty list means it is observed with no hits.
		if (dependenciesPerEntry == null) {
			return null;
		}

		List<Dependency2> dependencies = dependenciesPerEntry.get(anchorEntryId);
		if (dependencies == null) {
			// The element is observed but has no dependency for this entry, so this returns an
			// empty list, not null.
			return new ArrayList<>();
		}

		List<Dependency2> hits = new ArrayList<>();
		for (Dependency2 dependency : dependencies) {
			// Only dependencies with the same action that are absolute references are returned.
			if (dependency.getAction() == action && dependency.isAbsoluteReference()) {
				hits.add(dependency);
			}
		}

		return hits;
	}

	/**
	 * Grab absolute dependencies for the Element with the given action.
	 * 
	 * @return The found Dependencies, or null, if the cache is not activated or the element is not observed
	 */
	public List<Dependency2> findAbsoluteForElement(ChangeAction action, Long anchorElementId) {
		if (!this.activated) {
			return null;
		}

		if (this.dependenciesPerAnchor.containsKey(anchorElementId)) {
			List<Dependency2> hits = new ArrayList<>();
			for (Dependency2 dependency : this.dependenciesPerAnchor.get(anchorElementId)) {
				// Besides the list being element-level, getAnchorEntry() must also be null for a
				// hit.
				if (dependency.getAction() == action && dependency.isAbsoluteReference() && dependency.getAnchorEntry() == null) {
					hits.add(dependency);
				}
			}

			return hits;
		}

		return null;
	}

	/**
	 * Grab absolute dependencies for all listeners on the entry of the element
	 * specified with the given ActionDetail and ChangeAction.
	 * 
	 * @return The found Dependencies (empty list means there are none) or null
	 *         if the cache is not activated or the element is not observed
	 */
	public List<Dependency2> findAbsoluteForEntry(ChangeAction action, ActionDetail actionDetail, Long anchorElementId, Long anchorEntryId) {
		if (!this.activated) {
			return null;
		}

		if (anchorEntryId == null) {
			return findAbsoluteForElement(action, actionDetail, anchorElementId);
		}
		Map<Long, List<Dependency2>> dependenciesPerEntry = this.dependenciesPerAnchorAndEntry.get(anchorElementId);
		if (dependenciesPerEntry == null) {
			return null;
		}

		// Null and empty results have the same meaning here as in the two-argument lookup.
		List<Dependency2> dependencies = dependenciesPerEntry.get(anchorEntryId);
		if (dependencies == null) {
			// there are none...
			return new ArrayList<>();
		}

		List<Dependency2> hits = new ArrayList<>();
		for (Dependency2 dependency : dependencies) {
			// As in the two-argument lookup, but the action detail must also match.
			if (dependency.getAction() == action && dependency.getActionDetail() == actionDetail && dependency.isAbsoluteReference()) {
				hits.add(dependency);
			}
		}
		return hits;
	}

	/**
	 * Grab absolute dependencies for the Element with the given ActionDetail and ChangeAction.
	 * 
	 * @return The found Dependencies, or null, if the cache is not activated or the element is not observed
	 */
	public List<Dependency2> findAbsoluteForElement(ChangeAction action, ActionDetail actionDetail, Long anchorElementId) {
		if (!this.activated) {
			return null;
		}

		if (this.dependenciesPerAnchor.containsKey(anchorElementId)) {
			List<Dependency2> hits = new ArrayList<>();
			for (Dependency2 dependency : this.dependenciesPerAnchor.get(anchorElementId)) {
				// As in the two-argument element lookup, with the added action-detail check.
				if (dependency.getAction() == action && dependency.getActionDetail() == actionDetail && dependency.isAbsoluteReference() && dependency.getAnchorEntry() == null) {
					hits.add(dependency);
				}
			}

			return hits;
		}

		return null;
	}

	/**
	 * Completely clear all cache items.
	 */
	public void clear() {
		// Observations are dropped as well, so every lookup returns null until
		// addElementsToObserve is called again.
		dependenciesPerAnchor.clear();
		dependenciesPerAnchorAndEntry.clear();
		activated = false;
	}

}
