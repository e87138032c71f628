package com.renrotix.datasheet.tohtml.box.html;

import com.renrotix.model.RenrotixAttachment;
import com.renrotix.model.datasheet.DatasheetEntry;
import com.renrotix.model.datasheet.layout.DatasheetLayout;
import com.renrotix.model.element.RenrotixElement;

import java.net.URI;

/**
 * Attachment file resolver resolves the attachment with its name and meta attachment.
 */
public interface AttachmentFileResolver {

    /**
     * Resolves the attachment belonging to an entry belonging to a layout
     * for an meta-attachment.
     *
     * @param tle the tle that is the owner of the datasheet
     * @param layout the layout
     * @param entry the entry
     * @param metaAttachment the meta attachment
     * @return the uri for the attachment file
     */
    URI resolve(RenrotixElement tle, DatasheetLayout layout,
                DatasheetEntry entry, RenrotixAttachment metaAttachment);
}
