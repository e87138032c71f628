/*
 * Extends the item-list aggregation with an entry value condition. The formula reports its allowed
 * types as its possible types, and its dependency lists merge the condition's dependencies,
 * computed from the list's own, ahead of the list's, with duplicates removed. A non-existing
 * reference is reported if either the list or the condition, checked against the list's
 * dependencies, contains one.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.dependency.ChangeAction;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.Dependency2Resolver;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.list.IItemList;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractItemListFormulaWithCondition
    extends AbstractItemListFormula
{
    private final EntryValueCondition condition;

    protected AbstractItemListFormulaWithCondition( IItemList list, EntryValueCondition condition,
        EAggregationEvaluation aggregationEvaluation )
    {
        super( list, aggregationEvaluation );
        this.condition = condition;
    }

    protected AbstractItemListFormulaWithCondition( IItemList list, EntryValueCondition condition )
    {
        this( list, condition, null );
    }

    @Override
    public List<EValueType> getPossibleTypesOf( EvaluateParams params )
    {
        // evaluate's type check therefore tests the requested type against the allowed types,
        // while determineType still asks the list itself for its possible types.
        return getAllowedTypes();
    }

    protected EntryValueCondition getCondition()
    {
        return condition;
    }

    @Override
    public List<Dependency2> getDependencies( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        List<Dependency2> listDependencies = list.getDependencies( currentElement, currentEntry, dependencyEnvironment );
        // Only dependencies with the STATE_CHANGE action are handed to the condition; all list
        // dependencies are still appended afterwards.
        List<Dependency2> listStateChangeDependencies = new ArrayList<>();
        for ( Dependency2 dependency : listDependencies )
        {
            if ( dependency.getAction().equals( ChangeAction.STATE_CHANGE ) )
            {
                listStateChangeDependencies.add( dependency );
            }
        }
        // Condition dependencies go first, list dependencies after, and uniqueWithPreserve then
        // removes duplicates from the merged list.
        List<Dependency2> dependencies =
            CollectionUtils.asArrayList( condition.getDependencies( listStateChangeDependencies, currentElement,
                currentEntry, dependencyEnvironment ) );
        dependencies.addAll( listDependencies );
        return Dependency2Resolver.uniqueWithPreserve( dependencies );
    }

    @Override
    public List<Dependency2> getStateChangeDependencies( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        // Unlike getDependencies, the condition receives every state-change dependency of the list
        // without filtering.
        List<Dependency2> listDependencies =
            list.getStateChangeDependencies( currentElement, currentEntry, dependencyEnvironment );
        List<Dependency2> dependencies =
            CollectionUtils.asArrayList( condition.getStateChangeDependencies( listDependencies, currentElement,
                currentEntry, dependencyEnvironment ) );
        dependencies.addAll( listDependencies );
        return Dependency2Resolver.uniqueWithPreserve( dependencies );
    }

    @Override
    public boolean containsNonExistingReference( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        // The condition is checked only when the list itself reports no missing reference, and the
        // list's dependencies are computed again for it.
        return super.containsNonExistingReference( currentElement, currentEntry, dependencyEnvironment ) || condition
            .containsNonExistingReference( list.getDependencies( currentElement, currentEntry, dependencyEnvironment ),
                currentElement, currentEntry, dependencyEnvironment );
    }
}
