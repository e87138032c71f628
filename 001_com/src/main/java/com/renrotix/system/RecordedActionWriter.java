/*
 * Turns a recorded action's JSON parameter string into a readable, localized summary. The string
 * is parsed into a map, and the controller and action names choose which keys are read. Ids among
 * those keys are resolved to names through the name cache, or through the layout and role set DAOs
 * it holds. Each summary joins I18n labels with the resolved values in "label: value" pairs
 * separated by "; ". Combinations without a branch return the raw parameter string.
 */
package com.renrotix.system;

import com.renrotix.locale.I18n;
import com.renrotix.model.cache.NameCache;
import com.renrotix.util.NumberUtils;
import com.renrotix.util.RenrotixConfigHolder;

import groovy.json.JsonSlurper;

import java.util.Map;

/**
 * A RecordedActionWriter converts the parameters of a recorded action into localized, readable text.
 */
public class RecordedActionWriter {

    /**
     * Gives access both to the name lookups and to the DAO holder used for layout and role set
     * names.
     */
    private NameCache nameCache;

    /**
     * Constructor
     * @param nameCache the name cache used to resolve ids in the messages
     */
    public RecordedActionWriter(NameCache nameCache) {
        this.nameCache = nameCache;
    }

    /**
     * Returns a readable description of the parameters of the given action. Falls back to the raw
     * parameter string for controllers and actions without a dedicated description.
     */
    public String printParams(RecordedScopeAction recordedAction) {
        JsonSlurper jsonSlurper = new JsonSlurper();
        String controller = recordedAction.getController();
        String action = recordedAction.getAction();
        // The parameter string must be a JSON object; any other JSON value makes this cast fail.
        Map params = (Map)(jsonSlurper.parseText(recordedAction.getParams()));
        if(controller.equals("designerType")) {
            if(action.equals("create")) {
                return I18n.message("designer.type." + params.get("typeClass")) + "; " + I18n.message("designer.type.name")  + ": " + params.get("typeName");
            } else if(action.equals("delete")) {
                // Each branch requires the keys it reads to be present; a missing key makes the
                // toString call fail rather than fall back.
                Long typeId = NumberUtils.parseId(params.get("typeId").toString());
                return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId);
            }
        } else if(controller.equals("designerEntry")) {
            Long typeId = NumberUtils.parseId(params.get("typeId").toString());
            Long entryId = NumberUtils.parseId(params.get("entryId").toString());
            // Ids of zero or below show "-" instead of a lookup; for example, entryId 0 gives
            // "...; <entry label>: -".
            String entryName = entryId > 0L ? nameCache.fetchEntryTitle(entryId) : "-";
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId)+ "; " + I18n.message("designer.entry.label") + ": " + entryName ;
        } else if(controller.equals("designerLayouts")) {
            if(action.equals("create")) {
                Long typeId = NumberUtils.parseId(params.get("typeId").toString());
                Long templateId = NumberUtils.parseId(params.get("layoutTemplate").toString());
                // A template id of zero or below means no template was chosen and shows "-";
                // otherwise the layout DAO supplies the name.
                String templateName = templateId > 0L ? nameCache.getDatasheetDAOHolder().getDatasheetLayoutDAO().get(templateId.longValue()).getName() : "-";
                return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("designer.layout.name") + ": " + params.get("name") + "; " + I18n.message("designer.layout.template") + ": " + templateName;
            } else if(action.equals("delete")) {
                Long layoutId = NumberUtils.parseId(params.get("layoutId").toString());
                String layoutName = nameCache.getDatasheetDAOHolder().getDatasheetLayoutDAO().get(layoutId).getName();
                return I18n.message("designer.layout.label") + ": " + layoutName;
            } else {
                Long typeId = NumberUtils.parseId(params.get("typeId").toString());
                Long layoutId = NumberUtils.parseId(params.get("layoutId").toString());
                String layoutName = nameCache.getDatasheetDAOHolder().getDatasheetLayoutDAO().get(layoutId).getName();
                return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("designer.layout.label") + ": " + layoutName;
            }
        } else if(controller.equals("designerCode") || controller.equals("designerFileTemplates")
                || controller.equals("designerEmail") || controller.equals("designerAuthor")) {
            Long typeId = NumberUtils.parseId(params.get("typeId").toString());
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId);
        } else if(controller.equals("designerRoleSet")) {
            Long typeId = NumberUtils.parseId(params.get("typeId").toString());
            Long roleSetId = NumberUtils.parseId(params.get("roleSetId").toString());
            String roleSetName = nameCache.getDatasheetDAOHolder().getRoleSetDAO().get(roleSetId).getName();
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("designer.roleset.menu") + ": " + roleSetName;
        } else if(controller.equals("designerTableView")) {
            // The table view, kanban, calendar and task view branches read the type id from the
            // "dataType" key instead of "typeId".
            Long typeId = NumberUtils.parseId(params.get("dataType").toString());
            Long tableViewId = NumberUtils.parseId(params.get("tableViewId").toString());
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("tableview.title") + ": " + nameCache.fetchTableViewName(tableViewId);
        } else if (controller.equals("designerKanban")) {
            Long typeId = NumberUtils.parseId(params.get("dataType").toString());
            Long kanbanBoardId = NumberUtils.parseId(params.get("kanbanBoardId").toString());
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("kanban.title") + ": " + nameCache.fetchKanbanName(kanbanBoardId);
        } else if(controller.equals("designerCalendar")) {
            Long typeId = NumberUtils.parseId(params.get("dataType").toString());
            Long calendarId = NumberUtils.parseId(params.get("calendarId").toString());
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("calendar.title") + ": " + nameCache.fetchCalendarName(calendarId);
        } else if(controller.equals("designerTaskView")) {
            Long typeId = NumberUtils.parseId(params.get("dataType").toString());
            Long taskViewId = NumberUtils.parseId(params.get("taskViewId").toString());
            return I18n.message("designer.type.label") + ": " + nameCache.fetchTypeName(typeId) + "; " + I18n.message("taskView.title") + ": " + nameCache.fetchTaskViewName(taskViewId);
        } else if(controller.equals("config") && action.equals("changeParam")) {
            String name = params.get("name").toString();
            // Only parameter names listed among the global code keys get this summary, which shows
            // the name but not its value; other names fall through to the raw string.
            if(RenrotixConfigHolder.getConfig().getGlobalCodeKeys().contains(name)){
                return I18n.message("admin.config.table.header.name") + ": " + name;
            }
        }
        // Reached for unknown controllers, designerType actions other than create and delete,
        // config actions other than changeParam, and changeParam names outside the global code
        // keys.
        return recordedAction.getParams();
    }
}
