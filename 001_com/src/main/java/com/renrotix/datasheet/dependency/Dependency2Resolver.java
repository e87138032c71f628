package com.renrotix.datasheet.dependency;

import com.renrotix.formula.IExpression;
import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Resolves which dependencies a formula on one element and entry has, i.e. which changes must
 * trigger its re-evaluation.
 */
public class Dependency2Resolver {

    private final IGlobalFinder finder;

    private final DependencyBuilder dependencyBuilder;

    public Dependency2Resolver(IGlobalFinder finder, DependencyBuilder dependencyBuilder) {
        this.finder = finder;
        this.dependencyBuilder = dependencyBuilder;
    }

    /**
     * All value and state change dependencies of the parsed formula on the given element and entry,
     * without duplicates and without self dependencies (which are never stored).
     */
    public List<Dependency2> resolve(IExpression formula, RenrotixElement element, DatasheetEntry entry) {
        DependencyEnvironment environment = new DependencyEnvironment(finder, dependencyBuilder).applyContext(element, entry);
        List<Dependency2> dependencies = new ArrayList<>(formula.getDependencies(element, entry, environment));
        dependencies.addAll(formula.getStateChangeDependencies(element, entry, environment));
        List<Dependency2> result = new ArrayList<>();
        for (Dependency2 dependency : uniqueWithPreserve(dependencies)) {
            if (!dependency.isSelfDependency()) {
                result.add(dependency);
            }
        }
        return result;
    }

    /**
     * Removes equal dependencies, keeping the first of each in the given order.
     */
    public static List<Dependency2> uniqueWithPreserve(List<Dependency2> dependencies) {
        return new ArrayList<>(new LinkedHashSet<>(dependencies));
    }
}
