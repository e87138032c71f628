/*
 * Counts the items of an item list and returns the count as a number. It accepts every value type
 * for the items but always reports NUMBER as its own possible type. Its dependencies are those of
 * the base class without the name-change ones, because a rename leaves the count unchanged.
 * State-change dependencies pass through unchanged.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.RenrotixAmount;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CountFormula extends AbstractItemListFormula {

    /**
     * Built from every EValueType constant, so items of any type may be counted.
     */
    protected static final List<EValueType> ALLOWED_TYPES =
            new UnmodifiableListWithId<>(Arrays.asList(EValueType.values()));

    public CountFormula(final IItemList list, final EAggregationEvaluation aggregationEvaluation) {
        super(list, aggregationEvaluation);
    }

    public CountFormula(final IItemList list) {
        this(list, null);
    }

    @Override
    public List<EValueType> getPossibleTypesOf(final EvaluateParams params) {
        return EValueType.NUMBER.getAsList();
    }

    @Override
    protected List<EValueType> getAllowedTypes() {
        return CountFormula.ALLOWED_TYPES;
    }

    @Override
    protected ScalarValueWithState calculate(final List<ScalarValueWithState> values, final EvaluateParams params) {
        // The count is the list size: three values give an amount of 3 and an empty list gives 0.
        // Each value counts, whatever its content or state.
        return new ScalarValueWithState(new RenrotixAmount(values.size()));
    }

    @Override
    public List<Dependency2> getDependencies(final RenrotixElement currentElement,
                                             final DatasheetEntry currentEntry,
                                             final DependencyEnvironment dependencyEnvironment) {
        final List<Dependency2> dependencies = new ArrayList<>();
        for (final Dependency2 dependency : super.getDependencies(currentElement, currentEntry, dependencyEnvironment)) {
            // Name-change dependencies are dropped, so renaming an item does not trigger a
            // recount; every other action is kept in the original order.
            if (dependency.getAction() != ChangeAction.NAME_CHANGE) {
                dependencies.add(dependency);
            }
        }
        return dependencies;
    }

    @Override
    public List<Dependency2> getStateChangeDependencies(final RenrotixElement currentElement,
                                                        final DatasheetEntry currentEntry,
                                                        final DependencyEnvironment dependencyEnvironment) {
        // Only delegates, so its behaviour is the same as the base class.
        return super.getStateChangeDependencies(currentElement, currentEntry, dependencyEnvironment);
    }

}
