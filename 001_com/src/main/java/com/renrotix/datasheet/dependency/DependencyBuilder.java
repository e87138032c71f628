package com.renrotix.datasheet.dependency;

import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;

import java.util.Iterator;
import java.util.List;

/**
 * This the class to be used when we want to recalculate (other) aspects for rows.
 * As an anchor an element must be specified on which an event has occurred. We can also
 * specify a row using the anchorEntry.
 *
 */
public class DependencyBuilder {
  /** The dependency being built. */
  private Dependency2 dependency;

  /**
   * Creates the dependency by stating anchor element and row.
   * An absolute dependency is a dependency that affects aspects on the same element and row where
   * the change was triggered.
   *
   * @param anchorElement The element where the triggering change took place
   * @param anchorEntry The datasheet entry (row) to where the triggering change took place
   * @param actionDetail More details about the kind of change that is triggered, e.g., intraday clock.
   * @return itself
   */
  public DependencyBuilder absoluteAnchor(RenrotixElement anchorElement, DatasheetEntry anchorEntry, ChangeAction tlcAction,
          ActionDetail actionDetail) {
    // The freeze must follow anchor(), which replaces the dependency. Afterwards the generations
    // stay 0, so withNodeGeneration, addChildren and addConnection leave them unchanged.
    anchor(anchorElement, anchorEntry, tlcAction, actionDetail);
    dependency.setAbsolute(true);

    return this;
  }

  /**
   * Creates the dependency by stating anchor element and row.
   * Denotes here that the dependency is absolute.
   *
   * @param anchorElement The element where the triggering change took place
   * @param anchorEntry The datasheet entry (row) to where the triggering change took place
   * @return itself
   */
  public DependencyBuilder absoluteAnchor(RenrotixElement anchorElement, DatasheetEntry anchorEntry, ChangeAction changeAction) {
    return absoluteAnchor(anchorElement, anchorEntry, changeAction, ActionDetail.NO_DETAIL);
  }

  /**
   * Creates the dependency by stating the anchor element and row on which the triggering change took place.
   *
   * @param anchor The element where the triggering change took place
   * @param entry The datasheet entry (row) to where the triggering change took place
   * @param actionDetail More details about the kind of change that is triggered, e.g., intraday clock.
   * @return itself
   */
  public DependencyBuilder anchor(RenrotixElement anchor, DatasheetEntry entry, ChangeAction changeAction,
          ActionDetail actionDetail) {
    // Starts a new dependency and discards any one still being built.
    dependency = new Dependency2(anchor, entry, changeAction, actionDetail, 0, 0);
    return this;
  }

  /**
   * Creates the dependency. In this case no elements are provided. These will have to be provided in the method
   * to which this dependency will be passed.
   * @param changeAction The action that caused the trigger
   * @param actionDetail The detail of the action that was carried out.
   * @return itself
   */
  public DependencyBuilder anchor(ChangeAction changeAction, ActionDetail actionDetail) {
    dependency = new Dependency2(null, null,changeAction, actionDetail, 0, 0);
    return this;
  }

  /**
   * Creates the dependency by stating the anchor element and row on which the triggering change took place.
   *
   * @param anchor The element where the triggering change took place
   * @param entry The datasheet entry (row) to where the triggering change took place
   * @return itself
   */
  public DependencyBuilder anchor(RenrotixElement anchor, DatasheetEntry entry, ChangeAction changeAction) {
    return anchor(anchor, entry, changeAction, ActionDetail.NO_DETAIL);
  }

  /**
   * Creates the dependency by stating the element on which the triggering change took place. The entry
   * is NULL, which means that it is valid for all entries.
   *
   * @param anchor The element where the triggering change took place
   * @return itself
   */
  public DependencyBuilder anchor(RenrotixElement anchor, ChangeAction changeAction) {
    return anchor(anchor, null, changeAction);
  }

  /**
   * Creates the dependency by stating the anchor element and row by id on which the triggering change took place.
   *
   * @param anchorId The id of the element where the triggering change took place
   * @param entryId The id of the datasheet entry (row) to where the triggering change took place
   * @param changeAction The action that caused the trigger
   * @param actionDetail The detail of the action that was carried out.
   * @return itself
   */
  public DependencyBuilder anchor(Long anchorId, Long entryId, ChangeAction changeAction,
                                  ActionDetail actionDetail) {
    // Update ids are passed as null and stored as 0 until updates(...) sets them.
    dependency = new Dependency2(anchorId, entryId, null, null, changeAction,
      actionDetail, 0, 0);
    return this;
  }

  /**
   * Creates the dependency by stating the anchor element and row by id on which the triggering change took place.
   * Here we don't specify an action detail.
   *
   * @param anchorId The id of the element where the triggering change took place
   * @param entryId The id of the datasheet entry (row) to where the triggering change took place
   * @param changeAction The action that caused the trigger
   * @return itself
   */
  public DependencyBuilder anchor(Long anchorId, Long entryId, ChangeAction changeAction) {
    return anchor(anchorId, entryId, changeAction, ActionDetail.NO_DETAIL);
  }

  /**
   * Marks the dependency so that its detail is preserved.
   */
  public DependencyBuilder preserve() {
    dependency.setPreserveDetail(true);
    return this;
  }

  /**
   * Adds the information of what will be updated if an action of the described kind is taking place.
   *
   * @param elementToUpdate The element that must be updated when the above arguments apply
   * @param entryToUpdate The Entry that will be updated or NULL if not only to one entry.
   * @param producedAction The produced action to be triggered
   * @param producedActionDetail The detail of the produced action
   *
   * @return itself
   */
  public DependencyBuilder updates(RenrotixElement elementToUpdate, DatasheetEntry entryToUpdate,
                                             ChangeAction producedAction, ActionDetail producedActionDetail) {
    // Requires an anchor call first.
    checkState();

    dependency.setElementToUpdate(elementToUpdate);
    dependency.setEntryToUpdate(entryToUpdate);
    dependency.setProducedAction(producedAction);
    dependency.setProducedActionDetail(producedActionDetail);
    return this;
  }

  /**
   * Adds the information of what will be updated, without a produced action detail.
   *
   * @param elementToUpdate The element that must be updated when the above arguments apply
   * @param entryToUpdate The Entry that will be updated or NULL if not only to one entry.
   * @param producedAction The produced action to be triggered
   *
   * @return itself
   */
  public DependencyBuilder updates(RenrotixElement elementToUpdate, DatasheetEntry entryToUpdate,
                                             ChangeAction producedAction) {
    return updates(elementToUpdate, entryToUpdate, producedAction, ActionDetail.NO_DETAIL);
  }

  /**
   * Shortcut for a common recalculation without a row context.
   * @param elementToUpdate The element that must be updated
   * @param producedAction The produced action to be triggered
   * @return itself
   */
  public DependencyBuilder updates(RenrotixElement elementToUpdate, ChangeAction producedAction) {
    return updates(elementToUpdate, null, producedAction, ActionDetail.NO_DETAIL);
  }

  /**
   * This specifies that update should be applied to the same or corresponding entries of the children
   * of the anchor element, and only to these. We understand that we are talking about the same entry
   * or corresponding entries for which the anchor entry was defined or NULL. If the parent entry is
   * NULL, this means that this dependency will also update the children on all their entries.
   */
  public DependencyBuilder addChildren() {
    checkState();
    
    // Also applies when the anchor was given only by id, because no object is loaded then. The id
    // is replaced by the update element's id, or 0 if updates(...) has not been called yet.
    if (dependency.getAnchorElement() == null) {
      // In this case we consider the element to be updated to be the anchor as well.
      dependency.setAnchorElement(dependency.getElementToUpdate());
    }
    // Has no effect on a dependency frozen by absoluteAnchor.
    dependency.setNodeGeneration(1);
    return this;
  }

  /**
   * This specifies that update should be applied to the connected counterparts
   * of the anchor element. If the connectionType is given, only connections of
   * that type are considered.
   */
  public DependencyBuilder addConnection(RenrotixConnectionType connectionType) {
    checkState();

    if (dependency.getAnchorElement() == null) {
      // In this case we consider the element to be updated to be the anchor as well.
      dependency.setAnchorElement(dependency.getElementToUpdate());
    }
    // Directly connected counterparts
    dependency.setConnectionGeneration(1);
    
    // Null keeps any connection type set earlier instead of clearing it.
    if (connectionType != null) dependency.setConnectionType(connectionType);
    return this;
  }

  public DependencyBuilder addConnection() {
    return addConnection(null);
  }

  public DependencyBuilder withNodeGeneration(int gen) {
    checkState();

    dependency.setNodeGeneration(gen);
    return this;
  }

  public DependencyBuilder withConnectionGeneration(int gen) {
    checkState();

    dependency.setConnectionGeneration(gen);
    return this;
  }

  /**
   * Adds the aspect type to be applied to this dependency, if any.
   * The default is NULL, which means - all computable aspects.
   */
  public DependencyBuilder addAspectType(RenrotixAspectType aspectType) {
    checkState();

    dependency.setAspectType(aspectType);
    return this;
  }

  /**
   * The finally block clears the builder even when checkState throws. Each dependency is therefore
   * returned once, and the next one needs a new anchor call.
   */
  public Dependency2 build() {
    try {
      checkState();

      return dependency;
    } finally {
      dependency = null;
    }
  }

  /**
   * Creates an absolute day clock change dependency.
   * A day clock dependency is producing only VALUE_CHANGES.
   *
   * @param elementToUpdate The element that must be updated.
   * @param entryToUpdate The Entry that will be updated or NULL if not only to one entry.
   */
  public Dependency2 buildDayClockChange(RenrotixElement elementToUpdate, DatasheetEntry entryToUpdate) {
    // Replaces whatever this builder held. The anchor is left empty, to be supplied when the clock
    // change is handled.
    absoluteAnchor(null, null, ChangeAction.CLOCK_CHANGE,
                                 ActionDetail.DAY_CLOCK_CHANGE);
    updates(elementToUpdate, entryToUpdate, ChangeAction.VALUE_CHANGE);
    return build();
  }

  /**
   * Creates an absolute intraday clock change dependency.
   * An intraday clock dependency is producing only VALUE_CHANGES.
   *
   * @param elementToUpdate The element that must be updated.
   * @param entryToUpdate The Entry that will be updated or NULL if not only to one entry.
   */
  public Dependency2 buildIntradayClockChange(RenrotixElement elementToUpdate, DatasheetEntry entryToUpdate) {
    // Replaces whatever this builder held. The anchor is left empty, to be supplied when the clock
    // change is handled.
    absoluteAnchor(null, null, ChangeAction.CLOCK_CHANGE,
      ActionDetail.INTRADAY_CLOCK_CHANGE);
    updates(elementToUpdate, entryToUpdate, ChangeAction.VALUE_CHANGE);
    return build();
  }

  private void checkState() {
    // Any anchor(...) or absoluteAnchor(...) call sets the state checked here.
    if (dependency == null) {
      throw new IllegalStateException("You must call create() before you can call any other method");
    }
  }

  public Dependency2 getDependency() {
    return dependency;
  }

  public void setDependency(Dependency2 dependency) {
    this.dependency = dependency;
  }

  /**
   * Sets the produced action detail on all given dependencies.
   *
   * @param anchorDependencies The dependencies to change
   * @param actionDetail The final producedActionDetail of all the dependencies.
   */
  public static void setProducedActionDetail(List<Dependency2> anchorDependencies,
                                             ActionDetail actionDetail) {
    // Changes the given dependencies in place; an empty list does nothing.
    Iterator<Dependency2> it = anchorDependencies.iterator();

    while (it.hasNext()) {
      Dependency2 dependency = it.next();

      dependency.setProducedActionDetail(actionDetail);
    }
  }
  
}
