/*
 * Base for formulas that aggregate the values of an item list. evaluate checks that the requested
 * type can reference the list's types, picks an evaluation type, collects the list's values,
 * applies the fallback rule, drops non-valid values, flattens collection values where wanted and
 * hands the rest to the subclass's calculate, or returns a default when nothing remains.
 * Subclasses supply getAllowedTypes and calculate and may override shouldFlattenValues and
 * getDefaultValue. Dependency and reference queries are passed straight to the list.
 */
package com.renrotix.formula;

import com.renrotix.datasheet.EAggregationEvaluation;
import com.renrotix.datasheet.EntryValueState;
import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.exceptions.RenrotixParseExceptionFactory;
import com.renrotix.formula.list.IItemList;
import com.renrotix.formula.list.evaluable.ValueCollector;
import com.renrotix.model.EDatasheetType;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractItemListFormula implements IExpression
{
    private static final Logger logger = LoggerFactory.getLogger( AbstractItemListFormula.class );

    protected IItemList list;
    /**
     * A null argument becomes LAZY; only STRICT changes behaviour, in shouldFallback.
     */
    private final EAggregationEvaluation aggregationEvaluation;

    public AbstractItemListFormula( IItemList list, EAggregationEvaluation aggregationEvaluation )
    {
        this.list = list;
        this.aggregationEvaluation =
            aggregationEvaluation != null ? aggregationEvaluation : EAggregationEvaluation.LAZY;
    }

    public AbstractItemListFormula( IItemList list )
    {
        this( list, null );
    }

    @Override
    public List<EValueType> getPossibleTypesOf( EvaluateParams params )
    {
        return list.getPossibleTypesOf( params );
    }

    protected abstract List<EValueType> getAllowedTypes();

    /**
     * Intersects allowed with possible types, throwing if none match; the requested type wins when
     * it is common, else the first common type. Example: allowed [A, B], possible [B], no
     * requested type gives B.
     */
    protected EValueType determineType( EvaluateParams params )
    {
        List<EValueType> possibleTypes = list.getPossibleTypesOf( params );
        List<EValueType> allowedTypes = getAllowedTypes();
        List<EValueType> commonTypes = CollectionUtils.orderedIntersection( allowedTypes, possibleTypes );
        if ( commonTypes.isEmpty() )
        {
            throw RenrotixParseExceptionFactory.create( params.getElement(), params.getEntry(), possibleTypes,
                allowedTypes );
        }
        if ( params.getType() != null && commonTypes.contains( params.getType() ) )
        {
            return params.getType();
        }

        return commonTypes.get( 0 );
    }

    /**
     * Filter out all values that are not valid.
     *
     * @param values values to filter
     * @return valid values
     */
    private static List<ScalarValueWithState> filterValues( List<ScalarValueWithState> values )
    {
        // Builds a new list in the original order and leaves the input untouched.
        List<ScalarValueWithState> result = new ArrayList<>();
        for ( ScalarValueWithState value : values )
        {
            if ( value.getState().equals( EntryValueState.VALID ) )
            {
                result.add( value );
            }
        }
        return result;
    }

    /**
     * Fallback applies only to traffic-light entries or STRICT evaluation; there a single
     * non-valid value forces it, while in LAZY mode non-valid values are just filtered out later
     * in evaluate.
     */
    private boolean shouldFallback( EvaluateParams params, List<ScalarValueWithState> values )
    {
        if ( params.getEntry().getType() == EDatasheetType.TRAFFIC_LIGHT
            || aggregationEvaluation == EAggregationEvaluation.STRICT )
        {
            for ( ScalarValueWithState value : values )
            {
                if ( !value.getState().equals( EntryValueState.VALID ) )
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean shouldFlattenValues()
    {
        return true;
    }

    @Override
    public ScalarValueWithState evaluate( EvaluateParams params )
    {
        List<EValueType> possibleTypes = getPossibleTypesOf( params );
        // params.getType() is dereferenced here, so evaluate needs a requested type even though
        // determineType tolerates none; the entry id is logged before the parse exception is
        // thrown.
        if ( params.getType().canNotBeReferencedBy( possibleTypes ) )
        {
            logger.error( "Parse exception on entry with id " + params.getEntry().getId().toString() );
            throw RenrotixParseExceptionFactory.create( params, possibleTypes );
        }

        EValueType typeToUse = determineType( params );
        // The list is evaluated under typeToUse on a clone of the parameters, while the fallback
        // and default below still use the originally requested type.
        EvaluateParams listParams = params.clone().applyType( typeToUse );
        ValueCollector collector = new ValueCollector();
        list.evaluateEach( listParams, collector );
        List<ScalarValueWithState> values = collector.getValues();
        // The check sees all collected values, before invalid ones are removed.
        if ( shouldFallback( params, values ) )
        {
            return ScalarValueWithState.createFallbackValue( params.getType() );
        }

        List<ScalarValueWithState> valuesIncludedInCalculation = new ArrayList<>();
        /* Flatten collection values unless the requested type is a list type. */
        if ( !params.getType().isListType() && shouldFlattenValues() )
        {
            for ( ScalarValueWithState value : filterValues( values ) )
            {
                // Each element of a valid collection becomes its own value with the collection's
                // state; valid values [1, 2] and 3 become three values 1, 2, 3.
                if ( value.getValue() instanceof Collection )
                {
                    for ( Object singleValue : ( (Collection<?>) value.getValue() ) )
                    {
                        valuesIncludedInCalculation.add( new ScalarValueWithState( singleValue, value.getState() ) );
                    }
                }
                else
                {
                    valuesIncludedInCalculation.add( value );
                }
            }
        }
        else
        {
            // List types, or subclasses turning flattening off, keep collections whole but still
            // lose non-valid values.
            valuesIncludedInCalculation = filterValues( values );
        }

        // This guard means calculate never receives an empty list.
        if ( valuesIncludedInCalculation.isEmpty() )
        {
            return getDefaultValue( params );
        }

        return calculate( valuesIncludedInCalculation, params );
    }

    protected ScalarValueWithState getDefaultValue( EvaluateParams params )
    {
        // CONDITION defaults to FALSE instead of the type's general default value.
        if ( params.getType() == EValueType.CONDITION )
        {
            return new ScalarValueWithState( Boolean.FALSE );
        }
        return new ScalarValueWithState( params.getType().getDefaultValue() );
    }

    protected abstract ScalarValueWithState calculate( List<ScalarValueWithState> values, EvaluateParams params );

    @Override
    public List<Dependency2> getDependencies( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        // Pure delegation; subclasses that add a condition must merge its dependencies themselves.
        return list.getDependencies( currentElement, currentEntry, dependencyEnvironment );
    }

    @Override
    public List<Dependency2> getStateChangeDependencies( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        return list.getStateChangeDependencies( currentElement, currentEntry, dependencyEnvironment );
    }

    @Override
    public boolean containsNonExistingReference( RenrotixElement currentElement, DatasheetEntry currentEntry,
        DependencyEnvironment dependencyEnvironment )
    {
        return list.containsNonExistingReference( currentElement, currentEntry, dependencyEnvironment );
    }

    @Override
    public boolean containsPrevNextFunction()
    {
        return list.containsPrevNextFunction();
    }

    /**
     * Pads the collection with value until its size reaches length; nothing is added when it is
     * already that long. Size 2 and length 5 adds three entries.
     */
    protected static void expandBoolList( Collection<Boolean> list, int length, Boolean value )
    {
        for ( int i = list.size(); i < length; i++ )
        {
            list.add( value );
        }
    }
}
