/*
 * Rewrites one file link inside a file links entry value. The attachment id and the new tag ids
 * come from the properties JSON, which is parsed once in the constructor, while the entry id comes
 * from the config passed to each executeAction call. The current value is read through
 * DatasheetEntryValueReader and copied with the matching link replaced by one that carries the
 * joined tag ids. The copy is then serialized by the entry's type and handed to
 * DatasheetUpdateProcess along with a fresh LocalWorldChangeList, which is returned.
 */
package com.renrotix.datasheet.button.actionbutton.setfiletags;

import com.renrotix.dao.util.DatasheetDAOHolder;
import com.renrotix.dao.util.ElementDAOHolder;
import com.renrotix.datasheet.DatasheetEntryValue;
import com.renrotix.datasheet.DatasheetEntryValueReader;
import com.renrotix.datasheet.button.actionbutton.ActionButtonHandler;
import com.renrotix.datasheet.process.DatasheetUpdateProcess;
import com.renrotix.model.LocalWorldChangeList;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.element.RenrotixElement;
import com.renrotix.model.proxy.FileLinkProxy;
import com.renrotix.system.SystemUser;
import com.renrotix.system.UserTriggeredTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Sets the tags given by the press's properties on the file they name, in the element's file links
 * entry named by the button's settings. The tags are kept in the file's link in the entry value.
 */
public class SetFileTagsAction implements ActionButtonHandler<SetFileTagsConfig> {

    private final ElementDAOHolder elementDAOs;
    private final DatasheetDAOHolder datasheetDAOs;
    private final DatasheetEntryValueReader datasheetReader;
    private final DatasheetUpdateProcess datasheetUpdateProcess;
    private final RenrotixElement element;
    /**
     * Parsed from the constructor's properties JSON, so fileId and tagIds stay fixed for this
     * instance, unlike the config passed to executeAction.
     */
    private final SetFileTagsConfig properties;

    public SetFileTagsAction(ElementDAOHolder elementDAOs, DatasheetDAOHolder datasheetDAOs, DatasheetEntryValueReader datasheetReader,
            DatasheetUpdateProcess datasheetUpdateProcess, RenrotixElement element, String propertiesJson) {
        this.elementDAOs = elementDAOs;
        this.datasheetDAOs = datasheetDAOs;
        this.datasheetReader = datasheetReader;
        this.datasheetUpdateProcess = datasheetUpdateProcess;
        this.element = element;
        // Parsing happens here, so malformed properties fail at construction rather than at the
        // first press.
        this.properties = new SetFileTagsConfig(propertiesJson);
    }

    /**
     * @throws IllegalArgumentException if the file is not among the files of the named entry
     */
    @Override
    public LocalWorldChangeList executeAction(SetFileTagsConfig config, SystemUser actuallyModifiedBy, SystemUser modifiedBy,
            UserTriggeredTask triggerTask, Date now) {
        // A missing id or unknown entry leaves entry null; the not-found check below then throws
        // before entry is dereferenced.
        DatasheetEntry entry = config.getFileLinksId() != null ? datasheetDAOs.getDatasheetEntryDAO().get(config.getFileLinksId()) : null;
        DatasheetEntryValue current = entry != null ? datasheetReader.getCurrentValueFor(element, entry) : null;
        // Tag ids become one comma-separated string, e.g. [3, 7] gives "3,7" and an empty list
        // gives "", which clears the tags.
        String tags = properties.getTagIds().stream().map(String::valueOf).collect(Collectors.joining(","));
        List<Object> files = new ArrayList<>();
        boolean found = false;
        // Without a current list value, files stays empty and found stays false, so the call ends
        // in the exception below.
        if (current != null && current.getEvaluatedValue() instanceof List) {
            for (Object file : (List<?>) current.getEvaluatedValue()) {
                FileLinkProxy link = (FileLinkProxy) file;
                // A null fileId never equals an attachment id, so it also ends in the exception;
                // every link with a matching id gets the new tags.
                if (link.getAttachmentId().equals(properties.getFileId())) {
                    // Only the tags change; the attachment id and filename are copied from the old
                    // link.
                    file = new FileLinkProxy(link.getAttachmentId(), link.getFilename(), tags);
                    found = true;
                }
                // Non-matching links are kept in their original order, so the whole list is
                // written back, not just the changed link.
                files.add(file);
            }
        }
        if (!found) {
            throw new IllegalArgumentException("File " + properties.getFileId() + " is not in file entry " + config.getFileLinksId()
                    + " of " + element.getDebugName());
        }
        DatasheetEntryValue value = new DatasheetEntryValue();
        value.setElement(element);
        value.setEntry(entry);
        // The entry's own type serializes the list into the stored form.
        value.setValue(entry.getType().serialize(files));
        LocalWorldChangeList changeList = new LocalWorldChangeList(elementDAOs);
        datasheetUpdateProcess.execute(changeList, modifiedBy,
                Collections.singletonMap(element, new ArrayList<>(Collections.singletonList(value))));
        return changeList;
    }
}
