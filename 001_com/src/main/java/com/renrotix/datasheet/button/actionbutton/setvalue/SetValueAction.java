/*
 * Sets one configured entry to one configured value on a set of target elements. executeAction
 * first resolves the entry through getEntry, which throws on an unknown id. It then asks
 * findTargets for the elements and keeps only targets whose datasheet id matches the entry's
 * datasheet. The kept targets, each with a single new value, go to DatasheetUpdateProcess in one
 * call that fills a fresh change list. The button's own element is the fallback target and also
 * the source of link values for the LINKS relation.
 */
package com.renrotix.datasheet.button.actionbutton.setvalue;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.Locator;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the configured value into the configured entry of the target elements (see
 * {@link ESetValueTargetRelation}) and updates everything that depends on it.
 */
public class SetValueAction implements ActionButtonHandler<SetValueConfig> {

    private final ElementDAOHolder elementDAOs;
    private final DatasheetDAOHolder datasheetDAOs;
    private final DatasheetEntryValueReader datasheetReader;
    private final DatasheetUpdateProcess datasheetUpdateProcess;
    /**
     * The element whose button was pressed; it is the default target and the element whose link
     * entry LINKS reads.
     */
    private final RenrotixElement element;

    public SetValueAction(ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs, DatasheetEntryValueReader datasheetReader,
            DatasheetUpdateProcess datasheetUpdateProcess, RenrotixElement element) {
        this.elementDAOs = elementDAOs;
        this.datasheetDAOs = datasheetDAOs;
        this.datasheetReader = datasheetReader;
        this.datasheetUpdateProcess = datasheetUpdateProcess;
        this.element = element;
    }

    /**
     * Targets whose datasheet does not have the entry are left out.
     */
    @Override
    public LocalWorldChangeList executeAction(SetValueConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        // Resolved before any target lookup, so a bad entry id throws before elements are loaded.
        DatasheetEntry entry = getEntry(config.getEntryId());
        // LinkedHashMap keeps the targets in the order findTargets returned them when they are
        // passed on.
        Map<RenrotixElement, List<DatasheetEntryValue>> values = new LinkedHashMap<>();
        for (RenrotixElement target : findTargets(config)) {
            // Compares datasheet ids, not objects, so a target on another datasheet is skipped
            // silently instead of failing.
            if (target.getDatasheet().getId().equals(entry.getDatasheet().getId())) {
                DatasheetEntryValue value = new DatasheetEntryValue();
                value.setElement(target);
                value.setEntry(entry);
                // The configured value is stored as given, without serialization through the
                // entry's type.
                value.setValue(config.getValue());
                values.put(target, new ArrayList<>(Collections.singletonList(value)));
            }
        }
        LocalWorldChangeList changeList = new LocalWorldChangeList(elementDAOs);
        // With no matching target, the update process is not called and an empty change list is
        // returned.
        if (!values.isEmpty()) {
            datasheetUpdateProcess.execute(changeList, modifiedBy, values);
        }
        return changeList;
    }

    private List<RenrotixElement> findTargets(SetValueConfig config) {
        // LINKS and ABSOLUTE are handled explicitly; any other relation targets the pressed
        // element alone.
        switch (config.getTargetRelation()) {
            case LINKS:
                // The link entry is resolved through getEntry too, so a missing linkEntryId throws
                // IllegalArgumentException.
                DatasheetEntryValue links = datasheetReader.getCurrentValueFor(element, getEntry(config.getLinkEntryId()));
                List<Long> ids = new ArrayList<>();
                // A null or non-list value yields no ids; e.g. links to elements 5 and 9 give ids
                // [5, 9] for getAll.
                if (links != null && links.getEvaluatedValue() instanceof List) {
                    for (Object locator : (List<?>) links.getEvaluatedValue()) {
                        // Each list item is cast to Locator, so the link entry's value must hold
                        // Locator objects.
                        ids.add(((Locator) locator).getId());
                    }
                }
                return elementDAOs.getAll(ids);
            case ABSOLUTE:
                RenrotixElement target = config.getElementId() != null ? elementDAOs.get(config.getElementId()) : null;
                // A missing elementId or an element the DAO does not find gives no targets rather
                // than an error.
                return target != null ? Collections.singletonList(target) : Collections.emptyList();
            default:
                return Collections.singletonList(element);
        }
    }

    /**
     * Shared by executeAction and the LINKS case so that a null or unknown id always ends in the
     * same IllegalArgumentException naming the element.
     */
    private DatasheetEntry getEntry(Long entryId) {
        DatasheetEntry entry = entryId != null ? datasheetDAOs.getDatasheetEntryDAO().get(entryId) : null;
        if (entry == null) {
            throw new IllegalArgumentException("Set value button of " + element.getDebugName() + " names no entry: " + entryId);
        }
        return entry;
    }
}
