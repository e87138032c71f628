/*
 * Replaces one template attachment id with another inside the stored values of
 * store-datasheet-export buttons that belong to one datasheet. The public method runs a fixed
 * chain. First it collects the matching button entries. Then it loads their current values for
 * active elements and rewrites the JSON "template" field wherever it equals the old id. Finally it
 * groups the changed values by element and hands them to a new DatasheetUpdateProcess, together
 * with the caller's change list and user. Each stage returns early when it finds nothing, so no
 * update process runs in that case.
 */
package com.renrotix.datasheet.button.actionbutton.storedatasheetexport;

import com.renrotix.dao.impl.datasheet.ButtonDefinitionDAO;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEnvironment;
import com.renrotix.datasheet.db.AbstractSheetFillingRepository;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.EActionButtonType;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.authorization.api.IElementRightUpdater;
import com.renrotix.model.authorization.api.IElementUser;
import com.renrotix.model.datasheet.ButtonDefinition;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.type.RenrotixDataType;
import com.renrotix.system.SystemUser;
import com.renrotix.util.DatasheetEntryValueUtils;

import groovy.json.JsonOutput;
import groovy.json.JsonSlurper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreDatasheetExportUpdater {

    private DatasheetEnvironment datasheetEnvironment;

    private IElementUser elementUser;

    private IElementRightUpdater rightUpdater;


    /**
     * All three collaborators are kept only to build repositories, DAOs and the update process on
     * demand; no other state is held between calls.
     */
    public StoreDatasheetExportUpdater(DatasheetEnvironment datasheetEnvironment, IElementUser elementUser, IElementRightUpdater rightUpdater) {
        this.datasheetEnvironment = datasheetEnvironment;
        this.elementUser = elementUser;
        this.rightUpdater = rightUpdater;
    }

    /**
     * Exchange datasheet template for store datasheet export buttons
     * @param currentRenrotixType datasheet renrotix type
     * @param oldTemplate old template attachment
     * @param newTemplate new template attachment
     * @param changeList change list
     * @param currentUser current user for notifications
     */
    public void exchangeDatasheetTemplate(RenrotixDataType currentRenrotixType, RenrotixAttachment oldTemplate, RenrotixAttachment newTemplate, LocalWorldChangeList changeList, SystemUser currentUser) {
        // Both attachments are needed for their ids; with either one null the method returns
        // before any lookup or change is made.
        if (oldTemplate == null || newTemplate == null) {
            return;
        }

        List<DatasheetEntry> exportSheetEntries = getStoreDatasheetActionButtonsByDatasheetId(currentRenrotixType.getDatasheet().getId());

        if (exportSheetEntries.isEmpty()) {
            return;
        }

        // Only values of active elements are loaded, so buttons on inactive elements keep their
        // old template id.
        List<DatasheetEntryValue> values = getSheetRepository().getAllCurrentValuesForActiveElements(exportSheetEntries);

        if (values.isEmpty()) {
            return;
        }

        // Only values whose template matched are returned, grouped per element, so an empty map is
        // possible if no value used the old template.
        Map<RenrotixElement,List<DatasheetEntryValue>> valuesToUpdate = updateValues(values, oldTemplate.getId(), newTemplate.getId());
        getDatasheetUpdateProcess().execute(changeList, currentUser, valuesToUpdate);
    }

    /**
     * The values passed in are modified in place through setValue before they are grouped, so the
     * caller's list sees the new JSON as well.
     */
    private Map<RenrotixElement,List<DatasheetEntryValue>> updateValues(List<DatasheetEntryValue> values, long oldTemplate, long newTemplate) {
        List<DatasheetEntryValue> entryValuesToUpdate = new ArrayList<>();
        JsonSlurper jsonSlurper = new JsonSlurper();

        for (DatasheetEntryValue value : values) {
            Map<String, Object> buttonValue = (Map<String, Object>) jsonSlurper.parseText(value.getValue());
            Object fileTemplateId = buttonValue.get("template");
            // The id may come back from the JSON parser as a number or as text. For example,
            // "template":"42" is parsed with Long.parseLong into 42 and then compared as a long.
            Number fileTemplateIdAsNumber = fileTemplateId instanceof Number ? (Number) fileTemplateId : Long.parseLong(fileTemplateId.toString());
            
            if (fileTemplateIdAsNumber.longValue() == oldTemplate) {
                // The new id is written as a long, so a template that was stored as the string
                // "42" comes out as the JSON number of the new id.
                buttonValue.put("template", newTemplate);
                value.setValue(JsonOutput.toJson(buttonValue));
                entryValuesToUpdate.add(value);
            }
        }
        return DatasheetEntryValueUtils.toElementMap(entryValuesToUpdate);
    }

    private List<DatasheetEntry> getStoreDatasheetActionButtonsByDatasheetId(Long datasheetId) {
        List<DatasheetEntry> exportSheetEntries = new ArrayList<>();
        // All button definitions of the export type are loaded, across every datasheet, and are
        // then filtered here by datasheet id.
        List<ButtonDefinition> buttonEntries = getButtonDefinitionDAO().findAllByActionButtonType(EActionButtonType.STORE_DATASHEET_EXPORT);
        for (ButtonDefinition buttonDefinition : buttonEntries) {
            DatasheetEntry entry = buttonDefinition.getEntry();
            // The equals call is made on the given id, so the entry's datasheet id may be null
            // without throwing.
            if (datasheetId.equals(entry.getDatasheet().getId())) {
                exportSheetEntries.add(entry);
            }
        }
        return exportSheetEntries;
    }

    private AbstractSheetFillingRepository getSheetRepository() {
        return datasheetEnvironment.getSheetRepository();
    }

    private ButtonDefinitionDAO getButtonDefinitionDAO() {
        return datasheetEnvironment.getButtonDefinitionDAO();
    }

    private DatasheetUpdateProcess getDatasheetUpdateProcess() {
        // Builds a fresh update process on each call from the same three collaborators that were
        // given to the constructor.
        return new DatasheetUpdateProcess(datasheetEnvironment, elementUser, rightUpdater);
    }
}
