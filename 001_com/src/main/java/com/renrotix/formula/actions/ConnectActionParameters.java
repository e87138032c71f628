/*
 * Holds the parsed arguments of a connect action (source and target item lists, connection type,
 * right, strategy and condition params) and derives the dependencies of that action. The
 * constructor turns the right and strategy strings into enums and fills defaults. getDependencies
 * merges source and target dependencies. Under a delete strategy it also adds one dependency per
 * current connection of the configured type at the targets or at the sources, since those
 * connections may have their state changed.
 */
package com.renrotix.formula.actions;

import com.renrotix.datasheet.dependency.ActionDetail;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyBuilder;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.formula.list.IItemList;
import com.renrotix.formula.reference.TypeReference;
import com.renrotix.model.EConnectStrategy;
import com.renrotix.model.ERight;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectActionParameters {

	private IItemList sources;
	private IItemList targets;
	private TypeReference connectionType;
	private ERight right;
	private final EConnectStrategy strategy;
	private final ActionConditionParams conditionParams;

	/**
	 * rightString must match an ERight constant name exactly, since valueOf is case-sensitive;
	 * otherwise the exception is replaced by one whose message lists the long names of the rights
	 * in ERight.NRWA.
	 */
	public ConnectActionParameters(final IItemList sources, final IItemList targets, final TypeReference connectionType, final String rightString, final String strategyString, final ActionConditionParams conditionParams) {
		this.sources = sources;
		this.targets = targets;
		this.connectionType = connectionType;
		try {
			this.right = ERight.valueOf(rightString);
		} catch (final IllegalArgumentException iae) {
			final List<String> rights = new ArrayList<>();
			for (final ERight right : ERight.NRWA) {
				rights.add(right.getLongName());
			}
			throw new IllegalArgumentException("Wrong right " + rightString + ". Use one of " + String.join(", ", rights));
		}
		// A null strategy string means KEEP_EXISTING, so no connection lookups happen later; a
		// null conditionParams falls back to the shared default, so that field is never null.
		this.strategy = strategyString == null ? EConnectStrategy.KEEP_EXISTING : EConnectStrategy.createFrom(strategyString);
		this.conditionParams = conditionParams != null ? conditionParams : ActionConditionParams.DEFAULT_ACTION_CONDITION_PARAMS;
	}

	public List<Dependency2> getDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
		final List<Dependency2> sourcesDependencies = sources.getDependencies(currentElement, currentEntry, dependencyEnvironment);
		final List<Dependency2> targetsDependencies = targets.getDependencies(currentElement, currentEntry, dependencyEnvironment);
		// A new list is built from the sources' dependencies so that appending the targets'
		// dependencies does not write into the list the sources returned.
		final List<Dependency2> dependencies = new ArrayList<>(sourcesDependencies);
		dependencies.addAll(targetsDependencies);
		// This runs before any connection dependencies are appended, so the
		// ACTION_CONDITION_CHANGE detail covers only source and target dependencies, while
		// connection ones carry FINAL_STATE_CHANGE.
		DependencyBuilder.setProducedActionDetail(dependencies, ActionDetail.ACTION_CONDITION_CHANGE);
		// Existing connections of this type at the targets or sources are affected by the delete strategies
		if (this.strategy != EConnectStrategy.KEEP_EXISTING) {
			final DependencyBuilder dependencyBuilder = dependencyEnvironment.getDependencyBuilder();
			final IGlobalFinder globalFinder = dependencyEnvironment.getFinder();
			final Long connectionTypeId = this.connectionType.getId();
			if (this.strategy == EConnectStrategy.DELETE_EXISTING_AT_TARGET) {
				// Each target dependency's anchor id is taken as a target node id; for example
				// anchors 7 and 9 with two and one current connections of the type add three
				// dependencies.
				for (final Dependency2 dependency : targetsDependencies) {
					final List<RenrotixConnection> connections = globalFinder.findCurrentConnectionsByTargetNodeIdAndConnectionTypeId(dependency.getAnchorId(), connectionTypeId);
					dependencies.addAll(createConnectionDependency(dependencyBuilder, currentElement, currentEntry, connections));
				}
			} else if (this.strategy == EConnectStrategy.DELETE_EXISTING_AT_SOURCE) {
				for (final Dependency2 dependency : sourcesDependencies) {
					// Same lookup on the source side, keyed by source node id.
					final List<RenrotixConnection> connections = globalFinder.findCurrentConnectionsBySourceNodeIdAndConnectionTypeId(dependency.getAnchorId(), connectionTypeId);
					dependencies.addAll(createConnectionDependency(dependencyBuilder, currentElement, currentEntry, connections));
				}
			}
		}
		return dependencies;
	}

	/**
	 * Builds one dependency per connection, anchored on a value change of the current element and
	 * entry and updating the connection's state as a final state change; an empty connection list
	 * yields an empty result.
	 */
	private List<Dependency2> createConnectionDependency(final DependencyBuilder dependencyBuilder, final RenrotixElement element,
			final DatasheetEntry entry, final List<RenrotixConnection> connections) {
		final List<Dependency2> dependencies = new ArrayList<>();
		for (final RenrotixConnection connection : connections) {
			dependencies.add(dependencyBuilder.anchor(element, entry, ChangeAction.VALUE_CHANGE).updates(connection, null, ChangeAction.STATE_CHANGE, ActionDetail.FINAL_STATE_CHANGE).build());
		}
		return dependencies;
	}

	public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement, final DatasheetEntry currentEntry, final DependencyEnvironment dependencyEnvironment) {
		// State-change dependencies are the sources' followed by the targets', without the
		// connection lookups or the action-detail marker used in getDependencies.
		final List<Dependency2> dependencies = CollectionUtils.asArrayList(sources.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
		dependencies.addAll(targets.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment));
		return dependencies;
	}

	public IItemList getSources() {
		return sources;
	}

	public void setSources(final IItemList sources) {
		this.sources = sources;
	}

	public IItemList getTargets() {
		return targets;
	}

	public void setTargets(final IItemList targets) {
		this.targets = targets;
	}

	public TypeReference getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(final TypeReference connectionType) {
		this.connectionType = connectionType;
	}

	public ERight getRight() {
		return right;
	}

	public void setRight(final ERight right) {
		this.right = right;
	}

	public EConnectStrategy getStrategy() {
		return strategy;
	}

	public ActionConditionParams getConditionParams() {
		return conditionParams;
	}
}
