package com.renrotix.datasheet.dependency;

import com.renrotix.ExecuteDelayedFormulaActionsJob;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Objects;

/**
* Class to be passed in all methods that deal with the calculation of dependencies.
* In essence this is a state machine, where we will pass in the top level methods
* and update as we go the elements and entries.
*
*/
public final class DependencyEnvironment {
    private IGlobalFinder finder;
    /**
     * The builder holds one dependency under construction, so environments sharing a builder also
     * share that state.
     */
    private DependencyBuilder dependencyBuilder;

    /**
     * This is either not set or has the group of the ExecuteDelayedFormulaActionsJob.
     * In the latter case all dependencies of anything delayed will be calculated.
     */
    private final String triggeredByScheduler;
    
    private Dependency2Resolver dependencyResolver;

    /**
     * @param triggeredByScheduler The group of the scheduler that triggered the calculation,
     *                             or null if it was not triggered by a scheduler.
     */
    public DependencyEnvironment(IGlobalFinder finder, DependencyBuilder dependencyBuilder, String triggeredByScheduler) {
        this.finder = finder;
        this.dependencyBuilder = dependencyBuilder;
        this.triggeredByScheduler = triggeredByScheduler;

        // Built from the constructor's finder and builder. Later calls to setFinder or
        // setDependencyBuilder do not rebuild it.
        dependencyResolver = new Dependency2Resolver(finder, dependencyBuilder);
    }

    public DependencyEnvironment(IGlobalFinder finder, DependencyBuilder dependencyBuilder) {
        this(finder, dependencyBuilder, null);
    }

    public DependencyEnvironment(IGlobalFinder finder) {
        // Each environment made this way gets its own fresh builder.
        this(finder, new DependencyBuilder());
    }

    /**
     * The copy shares the finder, the builder and the scheduler group, gets a new resolver, and
     * starts without an element or entry context.
     */
    public DependencyEnvironment clone() {
        return new DependencyEnvironment(finder, dependencyBuilder, triggeredByScheduler);
    }
    
    /**
     * Changes this environment rather than a copy; returns it for chaining.
     */
    public DependencyEnvironment applyContext(RenrotixElement elementContext, DatasheetEntry entryContext) {
      this.elementContext = elementContext;
      this.entryContext = entryContext;
      return this;
    }

    public DependencyBuilder getDependencyBuilder() {
            return dependencyBuilder;
        }

        public void setDependencyBuilder(DependencyBuilder dependencyBuilder) {
            this.dependencyBuilder = dependencyBuilder;
        }

        public IGlobalFinder getFinder() {
            return finder;
        }

        public void setFinder(IGlobalFinder finder) {
            this.finder = finder;
        }

        public Dependency2Resolver getDependencyResolver() {
            return dependencyResolver;
        }

        public void setDependencyResolver(Dependency2Resolver dependencyResolver) {
            this.dependencyResolver = dependencyResolver;
        }

    /**
      * State transfer between methods. Can be set and will be set and non set
      * depending on where we are.
      */
    private RenrotixElement elementContext;
    private DatasheetEntry entryContext;

    public RenrotixElement getElementContext() {
      return elementContext;
    }

    public void setElementContext(RenrotixElement elementContext) {
      this.elementContext = elementContext;
    }
    public DatasheetEntry getEntryContext() {
      return entryContext;
    }

    public void setEntryContext(DatasheetEntry entryContext) {
      this.entryContext = entryContext;
    }

    /**
     * If set, this means that all actions which are delayed must be processed.
     */
    public boolean calculateDependenciesOfDelayedActions() {
        // Null-safe comparison; true only when the stored group equals the delayed-actions job's
        // group.
        return Objects.equals(triggeredByScheduler, ExecuteDelayedFormulaActionsJob.getGroup());
    }

}
