/*
 * Decides whether a table view shows an export-selection button and, when exactly one template
 * exists across the spreadsheet and mail-merge lists, which action and attachment a direct export
 * uses. Both lists are dereferenced, so neither may be null.
 */
package com.renrotix.mobile;

import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.tableview.TableViewDefinition;

import java.util.List;

public final class ExportSelectionHelper {

    public static boolean hasExportSelectionButton(TableViewDefinition tableViewDefinition, List<RenrotixAttachment> spreadsheetTemplates, List<RenrotixAttachment> mailMergeTemplates) {
        // Shown only when rows are selectable and at least one template of either kind exists.
        return tableViewDefinition.getSelectableRows() && (spreadsheetTemplates.size() + mailMergeTemplates.size()) > 0;
    }

    public static boolean isDirectExportSelectionButton(List<RenrotixAttachment> spreadsheetTemplates, List<RenrotixAttachment> mailMergeTemplates) {
        // Direct only when the combined count is exactly one: 1+0 or 0+1 qualifies, 1+1 does not.
        return (spreadsheetTemplates.size() + mailMergeTemplates.size()) == 1;
    }

    public static String getDirectExportSelectionAction(List<RenrotixAttachment> spreadsheetTemplates, List<RenrotixAttachment> mailMergeTemplates) {
        if (isDirectExportSelectionButton(spreadsheetTemplates, mailMergeTemplates)) {
            if (spreadsheetTemplates.size() > 0) {
                // spreadsheet template
                return "retrieveTableViewWithTemplate";
            } else {
                // mail merge
                return "retrieveTableViewMailMerge";
            }
        } else {
            // An empty action means the caller must offer a choice instead of a direct export.
            return "";
        }
    }

    public static Long getDirectExportAttachmentId(List<RenrotixAttachment> spreadsheetTemplates, List<RenrotixAttachment> mailMergeTemplates) {
        if (isDirectExportSelectionButton(spreadsheetTemplates, mailMergeTemplates)) {
            // spreadsheet template
            if (spreadsheetTemplates.size() == 1) {
                return spreadsheetTemplates.get(0).getId();
            } else {
                // mail merge
                return mailMergeTemplates.get(0).getId();
            }
        } else {
            // -1 marks "no direct attachment", matching the empty action above.
            return -1L;
        }
    }
}
