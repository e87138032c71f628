/*
 * Base for formula terms that read the value of a datasheet entry on an element. evaluate expects
 * params to already carry the target element and entry, which subclasses substitute before calling
 * up. A missing element, or one whose validUntil is set, gives a fallback value of the requested
 * type. Otherwise the entry type is checked against the requested type's main entry type, and the
 * resolver supplies the entry's evaluated value. The defaults here record no dependencies, report
 * entry id 0 and count as absolute.
 */
package com.renrotix.formula.reference.entry;

import com.renrotix.datasheet.db.ScalarValueWithState;
import com.renrotix.datasheet.dependency.Dependency2;
import com.renrotix.datasheet.dependency.DependencyEnvironment;
import com.renrotix.formula.EvaluateParams;
import com.renrotix.formula.IExpression;
import com.renrotix.model.EValueType;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.Collections;
import java.util.List;

public abstract class AbstractEntryReference implements IExpression {
  @Override
  public ScalarValueWithState evaluate(EvaluateParams params) {
    // A missing or ended element yields a fallback value rather than an error, so formulas that
    // point at removed elements still produce a result.
    if (params.getElement() == null || params.getElement().getValidUntil() != null) {
      return ScalarValueWithState.createFallbackValue(params.getType());
    } else {
      // When the types mismatch, IllegalArgumentException is thrown with the debug names of both
      // the entry and the element.
      if (params.getEntry().getType().canBeReferencedBy(params.getType().getMainEntryType())) {
        ScalarValueWithState resultValue = params.getResolver().getEvaluatedValueFor(params.getElement(), params.getEntry());
        // The state of the resolver's value is evaluated before it is returned.
        resultValue.evaluateState();
        return resultValue;
      } else {
        throw new IllegalArgumentException("Type " + params.getEntry().getType().toString() + " does not match expected type " + params.getType().toString() + " (entry " +
                params.getEntry().getDebugName() + "; element " + params.getElement().getDebugName() + ")");
      }
    }
  }

  @Override
  public List<EValueType> getPossibleTypesOf(EvaluateParams params) {
    // The possible types come from the entry's value type, so params must carry an entry here.
    return params.getEntry().getType().getValueType().getAsList();
  }
  
  /**
   * 0 is the default. Subclasses with a fixed entry id override it.
   */
  public long getEntryId() {
    return 0;
  }
  
  public boolean isAbsolute() {
    return true;
  }

  @Override
  public List<Dependency2> getDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return Collections.emptyList();
  }

  @Override
  public List<Dependency2> getStateChangeDependencies(RenrotixElement currentElement, DatasheetEntry currentEntry, DependencyEnvironment dependencyEnvironment) {
    return Collections.emptyList();
  }
}
