package com.renrotix.model.authorization.api;

import com.renrotix.model.authorization.filter.IElementRightFilter;
import com.renrotix.model.authorization.modify.IModifyElementFilter;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;

import java.util.List;
import java.util.Set;

/**
 * Interface for filter on user authorizations. Each filter has a user assigned for whom everything of the
 * environment is filtered.
 */
public interface IAuthorizationFilter extends IModifyElementFilter, IElementRightFilter {

    /**
     * Returns a Set, so no id appears twice.
     */
    public Set<Long> getElementIds();

    public List<RenrotixElement> getElements();

    public List<RenrotixTopLevelElement> getTopLevels();

    public List<RenrotixObject> getObjects();

    public List<RenrotixProcess> getProcesses();

    public List<RenrotixAspect> getAspects();

    public List<RenrotixNode> getNodes();

    public List<RenrotixConnection> getConnections();

    /**
     * Generic, so the caller keeps its element type, for example List<RenrotixNode> in and
     * List<RenrotixNode> out.
     */
    public <T extends RenrotixElement> List<T> filterElements(List<T> elements);

    public List<RenrotixAspect> getAspectsOfTopLevel(RenrotixTopLevelElement entity);

    /**
     * Returns the nodes of the given aspect that pass this filter.
     * 
     * @param aspect
     *            the aspect whose nodes are requested
     * @return the list of nodes
     */
    public List<RenrotixNode> getNodesOfAspect(RenrotixAspect aspect);

    public List<RenrotixNode> getRootsOfAspect(RenrotixAspect aspect);

    public List<RenrotixConnection> getGrantedConnectionsOfAspect(RenrotixAspect aspect);

    /**
     * Id form of getGrantedConnectionsOfAspect.
     */
    public List<Long> getGrantedConnectionIdsOfAspect(RenrotixAspect aspect);

    public Long getRealNodeCountOfAspect(RenrotixAspect aspect);

    public Long getImaginaryNodeCountOfAspect(RenrotixAspect aspect);

    public List<RenrotixNode> getChildrenOfNode(RenrotixNode source);

    public List<RenrotixConnection> getConnectionsOfNode(RenrotixNode source);

    public List<List<Long>> getConnectedAspectIds(RenrotixAspect aspect);

    public boolean isRootNodeVisible(RenrotixAspect aspect);

    public boolean hasReadableAspects(RenrotixTopLevelElement entity);

    public boolean hasReadableChildren(RenrotixNode source);

}
