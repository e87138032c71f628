package com.renrotix.model.manipulation.copy;

import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixNode;

import java.util.List;

/**
 * Collects the elements connected to the given nodes that a copy has to include.
 */
public interface ConnectedSideAnalyzer {
    ElementsToCopy collectConnectedSide(List<RenrotixNode> elements, boolean differentWorlds, IAuthorizationFilter authFilter);
}
