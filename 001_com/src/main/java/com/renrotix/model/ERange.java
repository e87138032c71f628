/*
 * Maps each copy range to the analyzer that carries out a copy for that range.
 */
package com.renrotix.model;

import com.renrotix.model.manipulation.copy.ChildrenElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.ConnectedElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.IElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.SingleElementCopyAnalyzer;
import com.renrotix.model.manipulation.copy.SingleUpElementCopyAnalyzer;

public enum ERange {
  SINGLE,
  CHILDREN,
  CONNECTED,
  SINGLE_UP;

  /**
   * Returns a new analyzer instance on every call; SINGLE, and any constant not matched above,
   * falls through to the single-element analyzer.
   */
  public IElementCopyAnalyzer getSuitableCopyAnalyzer() {
    if (this == CONNECTED) {
      return new ConnectedElementCopyAnalyzer();
    } else if (this == CHILDREN) {
      return new ChildrenElementCopyAnalyzer();
    } else if (this == SINGLE_UP) {
      return new SingleUpElementCopyAnalyzer();
    } else {
      return new SingleElementCopyAnalyzer();
    }
  }
}
