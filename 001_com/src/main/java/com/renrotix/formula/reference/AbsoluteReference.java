/*
 * Pairs an element with an optional datasheet entry to form a fixed target that does not change
 * with the element a formula is evaluated for. A null entry means the element itself is the
 * target. resolve returns an empty list in that case and otherwise a one-item list holding the
 * entry. equals and hashCode compare the ids of both parts, not object identity.
 */
package com.renrotix.formula.reference;

import com.renrotix.formula.IGlobalFinder;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;

import java.util.ArrayList;
import java.util.List;

public class AbsoluteReference {
  public static AbsoluteReference createObjectReference(RenrotixElement node) {
    return new AbsoluteReference(node, null);
  }
  
  private RenrotixElement element;
  private DatasheetEntry entry;
  
  public AbsoluteReference(RenrotixElement element, DatasheetEntry entry) {
    this.element = element;
    this.entry = entry;
  }
  
  public String getEntryName() {
    return entry == null ? null : entry.getTitle();
  }
  
  public boolean isRelative() {
    return false;
  }
  
  /**
   * Both arguments are ignored because the target is already fixed. A fresh mutable list is built
   * on each call.
   */
  public List<DatasheetEntry> resolve(RenrotixElement currentElement, IGlobalFinder globalFinder) {
    List<DatasheetEntry> result = new ArrayList<>();
    if (entry != null) {
      result.add(entry);
    }
    return result;
  }
  
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    
    AbsoluteReference that = (AbsoluteReference) o;
    
    // When both sides are non-null, ids decide, so two separate instances of the same element
    // count as equal. Otherwise both sides must be null.
    boolean equalsNode = element != null && that.element != null ? element.getId().equals(that.element.getId()) : element == that.element;
    boolean equalsEntry = entry != null && that.entry != null ? entry.getId().equals(that.entry.getId()) : entry == that.entry;
    return equalsNode && equalsEntry;
  }
  
  @Override
  public int hashCode() {
    // Null parts contribute 0 and non-null parts contribute their id hash. This matches equals, so
    // equal references always hash alike.
    int result = element != null ? element.getId().hashCode() : 0;
    result = 31 * result + (entry != null ? entry.getId().hashCode() : 0);
    return result;
  }
  
  @Override
  public String toString() {
    return "References " + element + "." + entry;
  }
  
  /**
   * True for references built by createObjectReference, or whenever the entry was set to null.
   */
  public boolean isElementReference() {
    return entry == null;
  }
  
  public RenrotixElement getElement() {
    return element;
  }
  
  public void setElement(RenrotixElement element) {
    this.element = element;
  }
  
  public DatasheetEntry getEntry() {
    return entry;
  }
  
  public void setEntry(DatasheetEntry entry) {
    this.entry = entry;
  }
}
