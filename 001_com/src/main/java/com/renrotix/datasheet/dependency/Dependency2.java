package com.renrotix.datasheet.dependency;

import com.renrotix.model.IScopeEntity;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.type.RenrotixAspectType;
import com.renrotix.model.type.RenrotixConnectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * A rule linking a triggering change on an anchor element (and optionally one datasheet entry) to
 * an update of another element or entry. Each reference is kept both as an id and as an object; an
 * id of 0 means unset.
 */
public class Dependency2 implements IScopeEntity {
  
  /** Primary ID. */
  protected Long id;
  
  /** Action that causes the application of this dependency. */
  protected ChangeAction action;
  
  /**
   * An action detail further specifies the change action. For example,
   * when the state of the {@link RenrotixElement} that is the trigger of a stateChange
   * - i.e. the anchor - is changed as a result of a realtime clock trigger
   * the action detail could be {@link ActionDetail#INTRADAY_CLOCK_CHANGE}.
   * In case of no detail this is {@link ActionDetail#NO_DETAIL}.
   */
  protected ActionDetail actionDetail = null; 
  
  /**
   * How far away in the node hierarchy in absolute numbers is the other node
   * compared to the node that caused the change, i.e. the anchor. An absolute
   * dependency would be a 0 - as the trigger node depends directly on itself.
   * Parent nodes are expressed as minus values, so a -1 would denote the direct
   * parent. Child nodes are expressed as positive numbers, so 1 would denote
   * a direct child of the anchor element.
   */
  protected int nodeGeneration = 0;
  
  /**
   * How far away along connections the other element is compared to the anchor.
   * The same numbering applies as for node generation, so 1 denotes the
   * directly connected counterparts of the anchor element.
   */
  protected int connectionGeneration = 0;
  
  /** Element on which the triggering change has taken place. It can be a node or a tle.
   * Sometimes the anchor has to be calculated on the fly, e.g., when a clock release is done. 
   */
  protected Long anchorId = 0l;
  /**
   * May stay null while anchorId is set; getAnchorElement(RenrotixElementCache) loads it on demand.
   */
  protected RenrotixElement anchorElement;
  
  /**
   * If the event is specific to a datasheet entry, and it cannot be found
   * on all datasheet entries, it has to be anchored to a particular entry.
   * No entry means that it is anchored to all entries, but still to a particular element.
   */
  protected Long anchorEntryId = 0l;
  protected DatasheetEntry anchorEntry = null;
  
  /**
   * The connection type. If this is NULL, then we can assume that
   * this is a relative dependency (i.e., the type would be inherited from
   * the change event). <br><br>
   * 
   * ATTENTION: NULL may still mean that we deal with an inter parent relation as far
   * as node dependencies are concerned.
   */
  protected RenrotixConnectionType connectionType = null;
  
  /**
   * The type of aspect of the element that the dependency points to.
   */
  protected RenrotixAspectType aspectType = null;
  
  // The element that is to be updated when this Dependency is applied.
  protected Long elementToUpdateId = 0l;
  protected RenrotixElement elementToUpdate;
  
  /**
   * Same argument as with anchor. In this case a set entry means that
   * the update will be applied to this particular entry only.
   */
  protected Long entryToUpdateId = 0l;
  protected DatasheetEntry entryToUpdate = null;
  
  /**
   * If the dependency triggers an action at all then this the resulting
   * action.
   */
  protected ChangeAction producedAction;
  
  /**
   * This is the detail type of the resulting action.
   */
  protected ActionDetail producedActionDetail = null;
  
  /**
   * If the other way is not absolute, we can give a freeze to it to
   * make it absolute. While frozen, the generations cannot be changed.
   */
  protected boolean freezeAsAbsolute = false;
  
  /**
   * If the recalculation must preserve the state change detail.
   */
  protected boolean preserveDetail = false;
  
  
  /**
   * Passes NO_DETAIL on, so the detail check of the main constructor applies to it like any other
   * detail.
   */
  public Dependency2(RenrotixElement anchorElement, DatasheetEntry anchorEntry,
      ChangeAction anchorChange, int nodeGeneration, int connectionGeneration) {
    this(anchorElement, anchorEntry, anchorChange, ActionDetail.NO_DETAIL,
        nodeGeneration, connectionGeneration);
  }
  
  public Dependency2(RenrotixElement anchorElement, DatasheetEntry anchorEntry,
      ChangeAction anchorChange, ActionDetail actionDetail, 
      int nodeGeneration, int connectionGeneration) {
    // A null element or entry becomes a null id, which the main constructor stores as 0. The
    // update ids start as 0 (unset).
    this((anchorElement == null ? null : anchorElement.getId()), 
      (anchorEntry == null ? null : anchorEntry.getId()), 
      0l, 0l, anchorChange, actionDetail, nodeGeneration, connectionGeneration);
    
    // Assigned after the delegating call because this(...) must come first; the main constructor
    // only stores ids.
    this.anchorElement = anchorElement;
    this.anchorEntry = anchorEntry;
  }
  
  /**
   * Null ids are stored as 0, so these fields are non-null after construction; the id getters turn
   * 0 back into null.
   */
  protected Dependency2(Long anchorId, Long anchorEntryId, 
      Long elementToUpdateId, Long entryToUpdateId, 
      ChangeAction anchorChange, ActionDetail actionDetail,
      int nodeGeneration, int connectionGeneration) {
    this.anchorId = (anchorId == null ? 0l : anchorId);
    this.anchorEntryId = (anchorEntryId == null ? 0l : anchorEntryId);
    this.elementToUpdateId = (elementToUpdateId == null ? 0l : elementToUpdateId);
    this.entryToUpdateId = (entryToUpdateId == null ? 0l : entryToUpdateId);
    this.action = anchorChange;
    
    // STATE_CHANGE requires a state change detail and every other action forbids one. actionDetail
    // must not be null here.
    if (anchorChange == ChangeAction.STATE_CHANGE && !actionDetail.isStateChangeDetail()) {
      throw new IllegalArgumentException("Action detail must be set for state changes");
    } else if (anchorChange != ChangeAction.STATE_CHANGE && actionDetail.isStateChangeDetail()) {
      throw new IllegalArgumentException("Action detail must not be set for non state changes");
    }
    this.actionDetail = actionDetail;
    this.nodeGeneration = nodeGeneration;
    this.connectionGeneration = connectionGeneration;
  }

  /**
   * Rejects negative generations, so a dependency with a parent (negative) node generation does
   * not pass. An update element set only by id is enough.
   */
  public void validate() {
    if (nodeGeneration < 0) {
      throw new IllegalStateException("Node generation is negative");
    }
    if (connectionGeneration < 0) {
      throw new IllegalStateException("Connection generation is negative");
    }
    if (!isElementToUpdateSet()) {
      throw new IllegalStateException("Update element is NULL");
    }
  }
  
  /**
   * With depth -1 this returns a one-element list holding the direct parent. A depth of 0 or more,
   * or a child without a parent, gives an empty list.
   */
  public List<RenrotixNode> getNodeParent(RenrotixNode child, int depth) {
    List<RenrotixNode> result = new ArrayList<RenrotixNode>();
    if (depth < 0 && child.getParent() != null) {
      if (depth == -1) {
        result.add(child.getParent());
        return result;
      }
      return getNodeParent(child.getParent(), depth+1);
    }
    return result;
  }
  
  /**
   * Example output: "VALUE_CHANGE:A#Row1 nGen 1 cGen 0 -> VALUE_CHANGE:B". action, producedAction
   * and the loaded update element must be non-null.
   */
  public String toString() {
    String s = action.getName();
    if (actionDetail != ActionDetail.NO_DETAIL) {
      s = s + " detail " + actionDetail;
    }
    
    if (isAnchorElementSet()) {
      s = s + ":" + getAnchorElement().getName();
    }
    
    if (isAnchorEntrySet()) {
      s = s + "#" + getAnchorEntry().getTitle();
    }
    
    if (connectionType != null) {
      s = s + " CType " + connectionType.getName();
    }
    if (aspectType != null) {
      s = s + " AType " + aspectType.getName();
    }
    
    s = s + " nGen " + nodeGeneration;
    s = s + " cGen " + connectionGeneration;
    
    s = s + " -> " + producedAction.getName() + ":" + getElementToUpdate().getName();
    if (producedActionDetail != ActionDetail.NO_DETAIL) {
      s = s + " detail " + producedActionDetail;
    }
    
    if (isEntryToUpdateSet()) {
      s = s + "#" + getEntryToUpdate().getTitle();
    }
    
    return s;
  }
  
  /**
   * True only when both generations are 0. This is separate from isAbsolute(), which reports the
   * freeze flag.
   */
  public boolean isAbsoluteReference() {
    return (nodeGeneration == 0 && connectionGeneration == 0);
  }
  
  public boolean isNodeChange() {
    return isAnchorElementSet() && getAnchorElement().getIsNode();
  }
  
  public boolean isTLEChange() {
    return isAnchorElementSet() && getAnchorElement().getIsTopLevel();
  }
  
  public boolean isParentDependency() {
    // Negative node generations point to parents, e.g. -1 is the direct parent.
    return nodeGeneration < 0 && isAnchorElementSet();
  }
  
  public boolean isRelativeNodeStateChange() {
    return nodeGeneration != 0 && connectionGeneration == 0 && 
      isAnchorElementSet() && getAnchorElement().getIsNode();
  }
  
  public boolean isRelativeTLEStateChange() {
    return nodeGeneration != 0 && connectionGeneration == 0 && 
      isAnchorElementSet() && getAnchorElement().getIsTopLevel();
  }
  
  public boolean isRelativeConnectionStateChange() {
    // Only exactly one connection step away counts, and only for node anchors.
    return connectionGeneration == 1 && isAnchorElementSet() && getAnchorElement().getIsNode();
  }
  
  public boolean isSelfDependency() {
    // Compares ids, not objects. Because unset ids are stored as 0, two unset entries count as the
    // same entry.
    return (action == producedAction && isAbsoluteReference() &&
      anchorId.equals(elementToUpdateId) &&
      anchorEntryId.equals(entryToUpdateId));
  }
  
  
  // Getters and setters
  
  @Override
  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public ChangeAction getAction() {
    return action;
  }

  public void setAction(ChangeAction action) {
    this.action = action;
  }

  public int getNodeGeneration() {
    return nodeGeneration;
  }

  public void setNodeGeneration(int nodeGeneration) {
    // Silently ignored while frozen as absolute.
    if (!freezeAsAbsolute) this.nodeGeneration = nodeGeneration;
  }

  public int getConnectionGeneration() {
    return connectionGeneration;
  }

  public void setConnectionGeneration(int connectionGeneration) {
    // Silently ignored while frozen as absolute.
    if (!freezeAsAbsolute) this.connectionGeneration = connectionGeneration;
  }

  public Long getAnchorId() {
    // Both 0 (unset) and negative ids are reported as null.
    if (anchorId != null && anchorId > 0) {
      return anchorId;
    }
    return null;
  }
  
  public RenrotixElement getAnchorElement(RenrotixElementCache elementCache) {
    // Loads from the cache once and keeps the result. With an id of 0 or less, the cache is not
    // consulted.
    if (anchorElement == null && anchorId != null && anchorId > 0) {
      anchorElement = elementCache.get(anchorId);
    }
    return anchorElement;
  }
  
  public RenrotixElement getAnchorElement() {
    return anchorElement;
  }

  public void setAnchorElement(RenrotixElement anchorElement) {
    // Keeps the id and the object in step; null resets the id to 0.
    this.anchorId = (anchorElement == null ? 0l : anchorElement.getId());
    this.anchorElement = anchorElement;
  }

  public DatasheetEntry getAnchorEntry(DatasheetEntryCache entryCache) {
    // Loads from the cache once and keeps the result; an unset id skips the cache.
    if (anchorEntry == null && anchorEntryId != null && anchorEntryId > 0) {
      anchorEntry = entryCache.get(anchorEntryId);
    }
    return anchorEntry;
  }
  
  public DatasheetEntry getAnchorEntry() {
    return anchorEntry;
  }
  
  public Long getAnchorEntryId() {
    if (anchorEntryId != null && anchorEntryId > 0) {
      return anchorEntryId;
    }
    return null;
  }

  public void setAnchorEntry(DatasheetEntry anchorEntry) {
    this.anchorEntryId = (anchorEntry == null ? 0l : anchorEntry.getId());
    this.anchorEntry = anchorEntry;
  }

  public RenrotixConnectionType getConnectionType() {
    return connectionType;
  }

  public void setConnectionType(RenrotixConnectionType connectionType) {
    this.connectionType = connectionType;
  }

  public RenrotixAspectType getAspectType() {
    return aspectType;
  }

  public void setAspectType(RenrotixAspectType aspectType) {
    this.aspectType = aspectType;
  }

  public RenrotixElement getElementToUpdate(RenrotixElementCache elementCache) {
    // Loads from the cache once and keeps the result; an unset id skips the cache.
    if (elementToUpdate == null && elementToUpdateId != null && elementToUpdateId > 0) {
      elementToUpdate = elementCache.get(elementToUpdateId);
    }
    return elementToUpdate;
  }
  
  public RenrotixElement getElementToUpdate() {
    return elementToUpdate;
  }

  public void setElementToUpdate(RenrotixElement elementToUpdate) {
    this.elementToUpdateId = (elementToUpdate == null ? 0 : elementToUpdate.getId());
    this.elementToUpdate = elementToUpdate;
  }

  public DatasheetEntry getEntryToUpdate(DatasheetEntryCache entryCache) {
    // Loads from the cache once and keeps the result; an unset id skips the cache.
    if (entryToUpdate == null && entryToUpdateId != null && entryToUpdateId > 0) {
      entryToUpdate = entryCache.get(entryToUpdateId);
    }
    return entryToUpdate;
  }
  
  public DatasheetEntry getEntryToUpdate() {
    return entryToUpdate;
  }

  public void setEntryToUpdate(DatasheetEntry entryToUpdate) {
    this.entryToUpdateId = (entryToUpdate == null ? 0L : entryToUpdate.getId());
    this.entryToUpdate = entryToUpdate;
  }

  public ChangeAction getProducedAction() {
    return producedAction;
  }

  public void setProducedAction(ChangeAction producedAction) {
    this.producedAction = producedAction;
  }

  public void setProducedActionDetail(ActionDetail producedActionDetail) {
    this.producedActionDetail = producedActionDetail;
  }

  public ActionDetail getProducedActionDetail() {
    return producedActionDetail;
  }

  public ActionDetail getActionDetail() {
    return actionDetail;
  }

  /**
   * Resets both generations to 0 even when absolute is false. Only true blocks later generation
   * setters.
   */
  public void setAbsolute(boolean absolute) {
    this.freezeAsAbsolute = absolute;
    this.nodeGeneration = 0;
    this.connectionGeneration = 0;
  }
  public boolean isAbsolute() {
    return freezeAsAbsolute;
  }

  public boolean isPreserveDetail() {
    return preserveDetail;
  }

  public void setPreserveDetail(boolean preserveDetail) {
    this.preserveDetail = preserveDetail;
  }

  protected boolean isAnchorElementSet() {
    // A loaded object is always enough. A bare id counts only if the action has an anchor element,
    // so action must be non-null in that case.
    return (anchorElement != null || 
      ((anchorId != null && anchorId > 0) && action.hasAnchorElement()));
  }
  
  protected boolean isAnchorEntrySet() {
    return (anchorEntry != null || (anchorEntryId != null && anchorEntryId > 0));
  }
  
  protected boolean isElementToUpdateSet() {
    return (elementToUpdate != null || (elementToUpdateId != null && elementToUpdateId > 0));
  }
  
  protected boolean isEntryToUpdateSet() {
    return (entryToUpdate != null || (entryToUpdateId != null && entryToUpdateId > 0));
  }

  /**
   * Types are compared by id rather than by identity. id, the loaded objects, preserveDetail and
   * the freeze flag are not part of equality.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Dependency2)) return false;

    Dependency2 that = (Dependency2) o;

    if (action != that.action) return false;
    if (actionDetail != that.actionDetail) return false;
    if (anchorEntryId != null ? !anchorEntryId.equals(that.anchorEntryId) : that.anchorEntryId != null) return false;
    if (anchorId != null ? !anchorId.equals(that.anchorId) : that.anchorId != null) return false;
    if ((aspectType != null && that.aspectType == null) || (aspectType == null && that.aspectType != null)) return false;
    if (aspectType != null && !aspectType.getId().equals(that.aspectType.getId())) return false;
    if ((connectionType != null && that.connectionType == null) || (connectionType == null && that.connectionType != null)) return false;
    if (connectionType != null && !connectionType.getId().equals(that.connectionType.getId())) return false;
    if (elementToUpdateId != null ? !elementToUpdateId.equals(that.elementToUpdateId) : that.elementToUpdateId != null)
      return false;
    if (entryToUpdateId != null ? !entryToUpdateId.equals(that.entryToUpdateId) : that.entryToUpdateId != null)
      return false;
    if (connectionGeneration != that.connectionGeneration) return false;
    if (nodeGeneration != that.nodeGeneration) return false;
    if (producedAction != that.producedAction) return false;
    if (producedActionDetail != that.producedActionDetail) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = action != null ? action.hashCode() : 0;
    result = 31 * result + (producedAction != null ? producedAction.hashCode() : 0);
    result = 31 * result + (anchorId != null ? anchorId.hashCode() : 0);
    result = 31 * result + (anchorEntryId != null ? anchorEntryId.hashCode() : 0);
    result = 31 * result + (elementToUpdateId != null ? elementToUpdateId.hashCode() : 0);
    result = 31 * result + (entryToUpdateId != null ? entryToUpdateId.hashCode() : 0);
    return result;
  }
}
