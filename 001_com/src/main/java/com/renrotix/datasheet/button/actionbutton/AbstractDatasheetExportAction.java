/*
 * Base for action buttons that render an element's datasheet into a file and append that file as a
 * new attachment to a file-links entry of the same element. Subclasses receive their collaborators
 * through the constructor and call export with a renderer, the target entry id, the extension and
 * the content type. export first checks the target entry, then renders into memory, saves the
 * bytes as an attachment, reads the entry's current file list, appends a link to the new
 * attachment and writes the whole list back through the update process. A bad target is reported
 * as IllegalArgumentException; any later failure is wrapped in IllegalStateException.
 */
package com.renrotix.datasheet.button.actionbutton;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.datasheet.renderer.DatasheetRenderer;
import com.renrotix.files.utils.PreviewRetriever;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.util.AttachmentUploadUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Base of the buttons that render the element's datasheet into a file (PDF, DOCX) and add that
 * file as a new attachment to a file links entry of the element.
 */
public abstract class AbstractDatasheetExportAction<T extends ActionButtonConfig> implements ActionButtonHandler<T> {

    /**
     * Both the element that is rendered and the element whose file-links value is updated.
     */
    protected final RenrotixElement element;
    protected final DatasheetLayout layout;
    /**
     * Used here only to name the button in exception messages.
     */
    protected final DatasheetEntry buttonEntry;
    protected final ElementDAOHolder elementDAOs;
    protected final SystemDAOHolder systemDAOs;
    protected final DatasheetDAOHolder datasheetDAOs;
    /**
     * Supplies the existing file list, so that export appends the new file instead of replacing
     * the files already there.
     */
    protected final DatasheetEntryValueReader datasheetReader;
    protected final DatasheetUpdateProcess datasheetUpdateProcess;
    protected final PreviewRetriever previewRetriever;

    protected AbstractDatasheetExportAction(RenrotixElement element, DatasheetLayout layout, DatasheetEntry buttonEntry,
            ElementDAOHolder elementDAOs, SystemDAOHolder systemDAOs, DatasheetDAOHolder datasheetDAOs,
            DatasheetEntryValueReader datasheetReader, DatasheetUpdateProcess datasheetUpdateProcess,
            PreviewRetriever previewRetriever) {
        this.element = element;
        this.layout = layout;
        this.buttonEntry = buttonEntry;
        this.elementDAOs = elementDAOs;
        this.systemDAOs = systemDAOs;
        this.datasheetDAOs = datasheetDAOs;
        this.datasheetReader = datasheetReader;
        this.datasheetUpdateProcess = datasheetUpdateProcess;
        this.previewRetriever = previewRetriever;
    }

    /**
     * Renders the current values with the renderer, stores the result as attachment
     * "&lt;element name&gt;.&lt;extension&gt;" of the file links entry and appends it to the files of
     * that entry through the update process.
     */
    protected LocalWorldChangeList export(DatasheetRenderer renderer, Long fileLinksEntryId, String extension,
            String contentType, SystemUser modifiedBy, Date now) {
        // A null id skips the lookup; a null id and an id the DAO does not find both end in the
        // same exception below.
        DatasheetEntry fileLinksEntry = fileLinksEntryId != null ? datasheetDAOs.getDatasheetEntryDAO().get(fileLinksEntryId) : null;
        // The entry's type must carry files, because its serialize method encodes the file list
        // written below.
        if (fileLinksEntry == null || !fileLinksEntry.getType().hasFiles()) {
            // Thrown before the try block, so it reaches the caller as is and is not wrapped in
            // IllegalStateException.
            throw new IllegalArgumentException("Action button " + buttonEntry.getDebugName() + " names no file entry: " + fileLinksEntryId);
        }
        // Created outside the try so that the change list filled by the update process can be
        // returned after it.
        LocalWorldChangeList changeList = new LocalWorldChangeList(elementDAOs);
        try {
            // The whole rendered file is held in memory as bytes before it is saved.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            renderer.render(element, layout, null, content);
            // The file name is the element name plus the extension, e.g. element "Pump" with
            // extension "pdf" gives "Pump.pdf".
            RenrotixAttachment attachment = new AttachmentUploadUtils(systemDAOs, elementDAOs.getAttachmentDAO())
                    .saveContentAsAttachment(modifiedBy, element.getName() + "." + extension, content.toByteArray(),
                            contentType, element.getId(), fileLinksEntry.getId(), now);

            // Read before the update; if there is no value or its evaluated value is not a list,
            // the list starts empty and the new attachment becomes the only file.
            DatasheetEntryValue current = datasheetReader.getCurrentValueFor(element, fileLinksEntry);
            List<Object> files = new ArrayList<>();
            if (current != null && current.getEvaluatedValue() instanceof List) {
                files.addAll((List<?>) current.getEvaluatedValue());
            }
            // Added after the existing files in their order, e.g. two stored files give a list of
            // three with the new one last.
            files.add(new FileLinkProxy(attachment.getId(), attachment.getOriginalFileName()));

            DatasheetEntryValue value = new DatasheetEntryValue();
            value.setElement(element);
            value.setEntry(fileLinksEntry);
            // The complete list is serialized, so the stored value is replaced by the old files
            // plus the new one.
            value.setValue(fileLinksEntry.getType().serialize(files));
            List<DatasheetEntryValue> values = new ArrayList<>(Collections.singletonList(value));
            // The map holds exactly one element with exactly one value, the updated file-links
            // entry.
            datasheetUpdateProcess.execute(changeList, modifiedBy, Collections.singletonMap(element, values));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot export " + element.getDebugName() + " for action button " + buttonEntry.getDebugName(), e);
        }
        // The caller receives the change list that the update process filled.
        return changeList;
    }
}
