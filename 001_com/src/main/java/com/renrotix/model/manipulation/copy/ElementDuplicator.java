/*
 * Contract for duplicating an element into a target container, with one overload per target kind:
 * object, process, aspect and node. Every overload receives the element to copy, new names and
 * datasheet entry values keyed by element, a connection-to-home configuration, the world flag and
 * the base element of the copy.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.model.ECopyRange;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.ConnectionToHomeConfig;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ElementDuplicator {

    RenrotixElement singleTargetDuplicateElement(
            RenrotixObject targetObject,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy);

    RenrotixElement singleTargetDuplicateElement(
            RenrotixProcess targetProcess,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy);

    /**
     * Aspect targets also take a top-level container element.
     */
    RenrotixElement singleTargetDuplicateElement(
            RenrotixAspect targetAspect,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            RenrotixTopLevelElement topLevelContainer,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy);

    /**
     * Node targets also take the parent node for the copy.
     */
    RenrotixElement singleTargetDuplicateElement(
            RenrotixNode targetNode,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            RenrotixNode parent,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy);

    /**
     * Takes a list of top-level containers instead of one and returns a list of elements; it also
     * receives a UserTriggeredTask.
     */
    List<RenrotixElement> multiTargetDuplicateElement(
            RenrotixAspect targetAspect,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            List<RenrotixTopLevelElement> topLevelContainers,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy,
            UserTriggeredTask analyzer
    );

    /**
     * Node counterpart of the multi-target form, taking a list of parent nodes.
     */
    List<RenrotixElement> multiTargetDuplicateElement(
            RenrotixNode targetNode,
            RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames,
            List<RenrotixNode> parents,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig,
            boolean differentWorlds,
            RenrotixElement baseElementToCopy,
            UserTriggeredTask analyzer);

    /**
     * Timestamp and copy range are held by the duplicator rather than passed to each duplicate
     * call.
     */
    void setTimestamp(Date timestamp);
    Date getTimestamp();

    void setRange(ECopyRange copyRange);
}
