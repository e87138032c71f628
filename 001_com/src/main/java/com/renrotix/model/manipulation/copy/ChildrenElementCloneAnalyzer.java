/*
 * Builds the clone set for an element together with its children. The copy set is collected from
 * the value source, and its connections are narrowed to those matching current connections of the
 * readable child nodes' templates. Datasheet-visible connections of each readable child node are
 * then added, and the base node is put first in the node list.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.dao.impl.element.RenrotixConnectionDAO;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.util.ScopeEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChildrenElementCloneAnalyzer extends ChildrenElementCopyAnalyzer implements IElementCloneAnalyzer {

    @Override
    public ElementsToCopy findElementsToClone(RenrotixElement base, RenrotixElement valueSource, boolean differentWorlds, IAuthorizationFilter authFilter, DatasheetEnvironment dsEnv) {
        // The copy set comes from valueSource, not base; base only enters the result at the end.
        ElementsToCopy elementsToCopy = findElementsToCopy(valueSource, differentWorlds, authFilter);
        List<RenrotixNode> childNodes = elementsToCopy.getNodes();
        // The filter returns a new mutable list, so the loop below can append to it before
        // setConnections swaps it in for the original list.
        List<RenrotixConnection> connectionsToCopy = filterConnectionsToCopy(elementsToCopy, dsEnv);

        for(RenrotixElement childNode : childNodes){
            // Datasheet-visible connections of every child node are appended after the template
            // filter, and they are not filtered; a connection already listed is not added again.
            for(RenrotixConnection connection : copyAnalyzerUtil.getConnectionsVisibleOnDatasheet(childNode, dsEnv)){
                if(!connectionsToCopy.contains(connection)){
                    connectionsToCopy.add(connection);
                }
            }
        }
        elementsToCopy.setConnections(connectionsToCopy);
        // getNodes returns the live list, so inserting at index 0 changes elementsToCopy directly;
        // the contains check stops a second entry when base is already among the children.
        if(base instanceof RenrotixNode && !childNodes.contains(base)){
            childNodes.add(0, (RenrotixNode)base);
        }
        return elementsToCopy;
    }
    
    /**
     * Keeps a connection only if one of its ends is a readable child node with a template, and the
     * connection's templateId is the id of a current connection of that template node. Example:
     * child 10 has template 3, and template 3 currently has connections 7 and 8. A connection on
     * child 10 whose templateId is 7 is kept; one whose templateId is 9 is dropped.
     */
    private List<RenrotixConnection> filterConnectionsToCopy(ElementsToCopy copyInfo, DatasheetEnvironment dsEnv){
        List<RenrotixConnection> allConnections = copyInfo.getConnections();
        if(allConnections.isEmpty()){
            return new ArrayList<>();
        }
        List<RenrotixNode> childNodes = copyInfo.getNodes();
        Set<Long> childNodeIds = ScopeEntityUtils.getIdSet(childNodes);
        Map<Long, List<RenrotixConnection>> connectionMap = new HashMap<>();
        
        // A connection with both ends among the children is listed under both node ids; the
        // contains check below stops it from being added twice.
        for(RenrotixConnection conn : allConnections){
            Long sourceId = conn.getSourceNode().getId();
            if(childNodeIds.contains(sourceId)){
                connectionMap.computeIfAbsent(sourceId, k -> new ArrayList<>()).add(conn);
            }
            Long targetId = conn.getTargetNode().getId();
            if(childNodeIds.contains(targetId)){
                connectionMap.computeIfAbsent(targetId, k -> new ArrayList<>()).add(conn);
            }
        }
        List<RenrotixConnection> connectionsToCopy = new ArrayList<>();
        
        RenrotixConnectionDAO connectionDAO = dsEnv.getElementDAOHolder().getConnectionDAO();
        //Check all connections on all nodes with template
        for(RenrotixNode childNode : childNodes){
            if(childNode.getTemplateId() != null){
                List<RenrotixConnection> connectionsOnChild = connectionMap.get(childNode.getId());
                if(connectionsOnChild != null){
                    Set<Long> templateConnectionIds = ScopeEntityUtils.getIdSet(connectionDAO.findAllCurrentByNodeId(childNode.getTemplateId()));
                    for(RenrotixConnection connOnChild : connectionsOnChild){
                        if(templateConnectionIds.contains(connOnChild.getTemplateId()) && !connectionsToCopy.contains(connOnChild)){
                            connectionsToCopy.add(connOnChild);
                        }
                    }
                }
            }
        }
        return connectionsToCopy;
    }
    
}
