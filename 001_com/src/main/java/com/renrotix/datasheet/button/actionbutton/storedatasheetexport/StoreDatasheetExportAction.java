/*
 * Runs a store-datasheet-export button. It looks up the DOCX template attachment named in the
 * config and wraps it in a DatasheetDocxRenderer together with the inherited DAO holders and value
 * reader. It then passes the renderer, the configured file links entry id, the "docx" extension
 * and the Word MIME type to the inherited export routine, and returns that routine's change list.
 * The constructor only passes its collaborators up to AbstractDatasheetExportAction.
 */
package com.renrotix.datasheet.button.actionbutton.storedatasheetexport;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.AbstractDatasheetExportAction;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.datasheet.renderer.DatasheetDocxRenderer;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.Date;

/**
 * Fills the configured DOCX template with the element's datasheet values and adds the document to
 * the configured file links entry.
 */
public class StoreDatasheetExportAction extends AbstractDatasheetExportAction<StoreDatasheetExportConfig> {

    public StoreDatasheetExportAction(RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry,
            ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs,
            DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess,
            PreviewRetriever previewRetriever) {
        super(element, layout, buttonEntry, elementDAOs, systemDAOs, datasheetDAOs, datasheetReader,
                datasheetUpdateProcess, previewRetriever);
    }

    @Override
    public LocalWorldChangeList executeAction(StoreDatasheetExportConfig config, SystemUser actuallyModifiedBy,
            SystemUser modifiedBy, UserTriggeredTask triggerTask, Date now) {
        // With no template id set, the DAO is not called and template stays null, so the check
        // below rejects that case as well.
        RenrotixAttachment template = config.getTemplateId() != null ? elementDAOs.getAttachmentDAO().get(config.getTemplateId()) : null;
        if (template == null) {
            // Fails before anything is rendered or stored; the message names the button and the
            // configured id, which prints as null when no id was set.
            throw new IllegalArgumentException("Action button " + buttonEntry.getDebugName() + " has no template: " + config.getTemplateId());
        }
        // The extension and MIME type label the stored file as a Word document; modifiedBy and now
        // are passed through to the export.
        return export(new DatasheetDocxRenderer(elementDAOs, systemDAOs, datasheetReader, template),
                config.getFileLinksId(), "docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document", modifiedBy, now);
    }
}
