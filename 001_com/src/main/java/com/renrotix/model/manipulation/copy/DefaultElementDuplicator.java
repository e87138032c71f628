/*
 * Creates stored copies of a group of elements. Each duplicate call runs the analyzer of the
 * current range, stores the copies kind by kind through the element DAOs, registers rights for
 * them in one call, and then writes datasheet values. setRange and setTimestamp set state that
 * every later call reads, so both must be set before duplicating. A new CopyContext per target
 * container maps each original to its copy. The later copy loops, the formula rewriting and the
 * returned result all read that mapping.
 */
package com.renrotix.model.manipulation.copy;

import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.formula.ElementReferenceTransformation;
import com.renrotix.formula.replace.ElementReferenceReplacer;
import com.renrotix.model.ECopyRange;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.authorization.api.IAuthorizationFilter;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.element.RenrotixAspect;
import com.renrotix.model.element.RenrotixConnection;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.element.RenrotixNode;
import com.renrotix.model.element.RenrotixObject;
import com.renrotix.model.element.RenrotixProcess;
import com.renrotix.model.element.RenrotixTopLevelElement;
import com.renrotix.model.type.ConnectionToHomeConfig;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;
import com.renrotix.util.ScopeEntityUtils;
import com.renrotix.util.comparator.NodeHierarchyComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stores copies of the elements the copy range's analyzer collects for the element to copy. The
 * first argument of each duplicate method only selects the kind of the copy. The copy of the
 * element to copy goes into the given container (the top-level element of an aspect, else its
 * original one; the parent of a node, none for a root node); every other copy goes into the copy of its container, or into
 * the original container if that is not copied. Connections between a copied and a not copied
 * node keep the original end. The copies are stored with the duplicator's timestamp, handed to
 * the right updater, and get the given values of their originals through the update process.
 */
public class DefaultElementDuplicator implements ElementDuplicator {

    private final ElementDAOHolder elementDAOHolder;
    private final DatasheetUpdateProcess updateProcess;
    private final IElementRightUpdater rightUpdater;
    private final IAuthorizationFilter authorizationFilter;
    private final SystemUser user;
    private final LocalWorldChangeList changeList;
    /**
     * Shared by all calls until replaced. It is the creation date of every copy and the time
     * handed to the right updater and the update process.
     */
    private Date timestamp;
    /**
     * copyElements asks this range for its analyzer without a null check, so setRange must be
     * called before any duplicate method.
     */
    private ECopyRange copyRange;

    /**
     * Only fixed collaborators are passed in here; the timestamp and the range of a run come
     * through the setters.
     */
    public DefaultElementDuplicator(ElementDAOHolder elementDAOHolder, DatasheetUpdateProcess updateProcess,
            IElementRightUpdater rightUpdater, IAuthorizationFilter authorizationFilter, SystemUser user,
            LocalWorldChangeList changeList) {
        this.elementDAOHolder = elementDAOHolder;
        this.updateProcess = updateProcess;
        this.rightUpdater = rightUpdater;
        this.authorizationFilter = authorizationFilter;
        this.user = user;
        this.changeList = changeList;
    }

    /**
     * No container is passed. A copied aspect then goes into its original top-level element, or
     * into that element's copy if it was copied too. A copied base node becomes a root node.
     */
    @Override
    public RenrotixElement singleTargetDuplicateElement(RenrotixObject targetObject, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig, boolean differentWorlds, RenrotixElement baseElementToCopy) {
        return duplicate(elementToCopy, null, newNames, entryValues, homeConfig, differentWorlds, baseElementToCopy);
    }

    /**
     * Works like the object target: no container is passed.
     */
    @Override
    public RenrotixElement singleTargetDuplicateElement(RenrotixProcess targetProcess, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig, boolean differentWorlds, RenrotixElement baseElementToCopy) {
        return duplicate(elementToCopy, null, newNames, entryValues, homeConfig, differentWorlds, baseElementToCopy);
    }

    /**
     * The copy of the base aspect goes into topLevelContainer. A null topLevelContainer falls back
     * to the original's top-level element or its copy.
     */
    @Override
    public RenrotixElement singleTargetDuplicateElement(RenrotixAspect targetAspect, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, RenrotixTopLevelElement topLevelContainer,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues, ConnectionToHomeConfig homeConfig,
            boolean differentWorlds, RenrotixElement baseElementToCopy) {
        return duplicate(elementToCopy, topLevelContainer, newNames, entryValues, homeConfig, differentWorlds, baseElementToCopy);
    }

    /**
     * A null parent makes the copy of the base node a root node, placed in its aspect or in that
     * aspect's copy.
     */
    @Override
    public RenrotixElement singleTargetDuplicateElement(RenrotixNode targetNode, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, RenrotixNode parent,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues, ConnectionToHomeConfig homeConfig,
            boolean differentWorlds, RenrotixElement baseElementToCopy) {
        return duplicate(elementToCopy, parent, newNames, entryValues, homeConfig, differentWorlds, baseElementToCopy);
    }

    /**
     * Each top-level container gets its own full copy; the returned copies follow the order of
     * topLevelContainers.
     */
    @Override
    public List<RenrotixElement> multiTargetDuplicateElement(RenrotixAspect targetAspect, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, List<RenrotixTopLevelElement> topLevelContainers,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues, ConnectionToHomeConfig homeConfig,
            boolean differentWorlds, RenrotixElement baseElementToCopy, UserTriggeredTask analyzer) {
        return duplicateIntoAll(elementToCopy, topLevelContainers, newNames, entryValues, homeConfig, differentWorlds,
                baseElementToCopy, analyzer);
    }

    /**
     * For example, two parents give two separate copies of the node and everything its range
     * collects, listed in parent order.
     */
    @Override
    public List<RenrotixElement> multiTargetDuplicateElement(RenrotixNode targetNode, RenrotixElement elementToCopy,
            Map<RenrotixElement, String> newNames, List<RenrotixNode> parents,
            Map<RenrotixElement, List<DatasheetEntryValue>> entryValues, ConnectionToHomeConfig homeConfig,
            boolean differentWorlds, RenrotixElement baseElementToCopy, UserTriggeredTask analyzer) {
        return duplicateIntoAll(elementToCopy, parents, newNames, entryValues, homeConfig, differentWorlds,
                baseElementToCopy, analyzer);
    }

    @Override
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public void setRange(ECopyRange copyRange) {
        this.copyRange = copyRange;
    }

    /**
     * One copy per container; the task's copy progress counts one element and one datasheet step
     * per container.
     */
    private List<RenrotixElement> duplicateIntoAll(RenrotixElement elementToCopy, List<? extends RenrotixElement> containers,
            Map<RenrotixElement, String> newNames, Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig, boolean differentWorlds, RenrotixElement baseElementToCopy,
            UserTriggeredTask analyzer) {
        // The task may be null, and then no progress is reported. For three containers the task
        // gets initCopyProgress(3), then three element steps and three datasheet steps.
        if (analyzer != null) {
            analyzer.initCopyProgress(containers.size());
        }
        List<RenrotixElement> copies = new ArrayList<>();
        for (RenrotixElement container : containers) {
            // A new context per container keeps one container's mapping out of the next. The
            // analyzer also runs again for each container.
            CopyContext context = new CopyContext();
            ElementsToCopy copied = copyElements(context, elementToCopy, container, newNames, differentWorlds,
                    baseElementToCopy, homeConfig);
            if (analyzer != null) {
                analyzer.incrementCopyElementProgress(1);
            }
            // Values are written only after all copies are stored, because formula rewriting looks
            // up the copies in this context.
            writeValues(context, copied, entryValues);
            if (analyzer != null) {
                analyzer.incrementCopyDatasheetProgress(1);
            }
            // This yields the copy of the base element made for this container.
            copies.add(context.getReferenceTransformation().transformReference(elementToCopy));
        }
        return copies;
    }

    private RenrotixElement duplicate(RenrotixElement elementToCopy, RenrotixElement container,
            Map<RenrotixElement, String> newNames, Map<RenrotixElement, List<DatasheetEntryValue>> entryValues,
            ConnectionToHomeConfig homeConfig, boolean differentWorlds, RenrotixElement baseElementToCopy) {
        CopyContext context = new CopyContext();
        ElementsToCopy copied = copyElements(context, elementToCopy, container, newNames, differentWorlds,
                baseElementToCopy, homeConfig);
        writeValues(context, copied, entryValues);
        // This yields the copy of the base element, looked up in the context's mapping.
        return context.getReferenceTransformation().transformReference(elementToCopy);
    }

    /**
     * Stores the copies, containers before their content, and maps each original to its copy in
     * the context. Nodes the user cannot read are copied too (see writeValues).
     *
     * @return the copied originals
     */
    private ElementsToCopy copyElements(CopyContext context, RenrotixElement elementToCopy, RenrotixElement container,
            Map<RenrotixElement, String> newNames, boolean differentWorlds, RenrotixElement baseElementToCopy,
            ConnectionToHomeConfig homeConfig) {
        // With differentWorlds, the children analyzers keep only connections whose two ends are
        // both collected nodes.
        ElementsToCopy elementsToCopy = copyRange.getCopyAnalyzer().findElementsToCopy(elementToCopy, differentWorlds, authorizationFilter);
        elementsToCopy.filterHomeConnections(baseElementToCopy, homeConfig);
        ElementReferenceTransformation transformation = context.getReferenceTransformation();
        // This collects the copies of every kind so the rights update at the end can be one call.
        List<RenrotixElement> copies = new ArrayList<>();

        // Top-level elements are stored first so the aspect loop can find their copies in the
        // transformation.
        for (RenrotixTopLevelElement original : elementsToCopy.getTopLevels()) {
            RenrotixTopLevelElement copy = original.getIsProcess() ? new RenrotixProcess() : new RenrotixObject();
            copy.setRenrotixType(original.getRenrotixType());
            fill(copy, original, newNames);
            if (copy.getIsProcess()) {
                elementDAOHolder.getProcessDAO().persist((RenrotixProcess) copy);
            } else {
                elementDAOHolder.getObjectDAO().persist((RenrotixObject) copy);
            }
            transformation.addNonIdentTransformation(original, copy);
            copies.add(copy);
        }
        for (RenrotixAspect original : elementsToCopy.getAspects()) {
            RenrotixAspect copy = new RenrotixAspect();
            copy.setRenrotixType(original.getRenrotixType());
            // Only the base aspect goes into a given container. A null container, or any other
            // aspect, follows its original top-level element, or that element's copy.
            copy.setTopLevel((RenrotixTopLevelElement) (original.hasSameDatabaseId(elementToCopy) && container != null
                    ? container : transformation.transformReference(original.getTopLevel())));
            fill(copy, original, newNames);
            elementDAOHolder.getAspectDAO().persist(copy);
            transformation.addNonIdentTransformation(original, copy);
            copies.add(copy);
        }
        List<RenrotixNode> nodes = elementsToCopy.getAllNodes();
        // The loop depends on this order. A node's parent is looked up in the transformation,
        // which holds only the copies already stored.
        nodes.sort(new NodeHierarchyComparator());
        for (RenrotixNode original : nodes) {
            RenrotixNode copy = new RenrotixNode();
            copy.setRenrotixType(original.getRenrotixType());
            // The base node's copy goes under the given container. Any other node goes under the
            // copy of its parent.
            RenrotixNode parent = (RenrotixNode) (original.hasSameDatabaseId(elementToCopy) ? container
                    : transformation.transformReference(original.getParent()));
            // A child copy takes its parent copy's aspect, so a copied subtree stays in one
            // aspect. A root copy takes the copy of its aspect, or the original aspect.
            RenrotixAspect aspect = parent != null ? parent.getAspect()
                    : (RenrotixAspect) transformation.transformReference(original.getAspect());
            copy.setParent(parent);
            // For example, parent path ids 3 and 7 give ",,3,7"; a root copy gets ",,".
            copy.setParentPath(parent == null ? ",,"
                    : ",," + parent.getParentPathIds().stream().map(String::valueOf).collect(Collectors.joining(",")));
            copy.setAspect(aspect);
            // The top-level element is taken from the aspect, so the two always agree.
            copy.setTopLevel(aspect.getTopLevel());
            copy.setTemplateId(original.getTemplateId());
            copy.setRoleSet(original.getRoleSet());
            fill(copy, original, newNames);
            elementDAOHolder.getNodeDAO().persist(copy);
            transformation.addNonIdentTransformation(original, copy);
            copies.add(copy);
        }
        // Connections come last, because both ends must already be mapped when the copy is built.
        for (RenrotixConnection original : elementsToCopy.getConnections()) {
            RenrotixConnection copy = new RenrotixConnection();
            copy.setRenrotixType(original.getRenrotixType());
            copy.setSourceNode((RenrotixNode) transformation.transformReference(original.getSourceNode()));
            copy.setTargetNode((RenrotixNode) transformation.transformReference(original.getTargetNode()));
            copy.setTemplateId(original.getTemplateId());
            fill(copy, original, newNames);
            elementDAOHolder.getConnectionDAO().persist(copy);
            transformation.addNonIdentTransformation(original, copy);
            copies.add(copy);
        }
        // One call covers the copies of all kinds, after all of them are persisted.
        rightUpdater.updateUserRightsAfterCreation(copies, changeList, timestamp);
        // This returns the originals, not the copies. writeValues needs them to find the nodes
        // that keep an empty datasheet.
        return elementsToCopy;
    }

    /**
     * Copies name (or the new name given for the original), state, layout and title entry;
     * the copy is created at the duplicator's timestamp.
     */
    private void fill(RenrotixElement copy, RenrotixElement original, Map<RenrotixElement, String> newNames) {
        // newNames is keyed by the original. If an original has no entry, it keeps its name.
        String newName = newNames.get(original);
        copy.setName(newName != null ? newName : original.getName());
        copy.setState(original.getState());
        copy.setLayout(original.getLayout());
        copy.setTitleEntry(original.getTitleEntry());
        // Every copy from one run shares this creation date.
        copy.setDateCreated(timestamp);
    }

    /**
     * Writes copies of the values given for each copied original into its copy; their formulas
     * refer to the copies of the copied elements. The copy of a node the user cannot read keeps an
     * empty datasheet.
     */
    private void writeValues(CopyContext context, ElementsToCopy copied, Map<RenrotixElement, List<DatasheetEntryValue>> entryValues) {
        Set<Long> emptyDatasheetIds = ScopeEntityUtils.getIdSet(copied.getEmptyDatasheetNodes());
        Map<RenrotixElement, List<DatasheetEntryValue>> copiedValues = new LinkedHashMap<>();
        ElementReferenceReplacer replacer = new ElementReferenceReplacer(context.getReferenceTransformation());
        for (Map.Entry<RenrotixElement, List<DatasheetEntryValue>> originalValues : entryValues.entrySet()) {
            // The copy is looked up by the original's id. When the lookup gives no copy, the
            // values for that original are skipped.
            RenrotixElement copy = context.getReferenceTransformation().transformReference(originalValues.getKey().getId());
            if (copy != null && !emptyDatasheetIds.contains(originalValues.getKey().getId())) {
                List<DatasheetEntryValue> values = DatasheetEntryValue.cloneList(originalValues.getValue());
                for (DatasheetEntryValue value : values) {
                    // Only formula values are rewritten, so their references to copied elements
                    // point at the copies; plain values stay as they are.
                    if (value.isFormula()) {
                        value.setValue(replacer.replace(value.getValue()));
                    }
                }
                copiedValues.put(copy, values);
            }
        }
        // All copies get one mass update. The update is skipped when nothing is left, for example
        // when entryValues is empty.
        if (!copiedValues.isEmpty()) {
            updateProcess.executeMassive(changeList, user, copiedValues, timestamp);
        }
    }
}
