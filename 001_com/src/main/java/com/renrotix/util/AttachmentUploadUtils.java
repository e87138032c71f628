package com.renrotix.util;

import com.renrotix.dao.impl.RenrotixAttachmentDAO;
import com.renrotix.dao.util.SystemDAOHolder;
import com.renrotix.model.RenrotixAttachment;
import com.renrotix.system.SystemUser;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

/**
 * Stores uploaded or generated file content as attachments: the bytes go to a new file in the
 * attachment directory, the attachment row through the attachment DAO.
 */
public class AttachmentUploadUtils {

	private final RenrotixAttachmentDAO attachmentDAO;

	public AttachmentUploadUtils(SystemDAOHolder systemDAOs, RenrotixAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}

	/**
	 * Saves the content as the first version of a new attachment of the element's entry.
	 *
	 * @param user the uploading user
	 * @param fileName the original file name, e.g. "Barcode_QR_CODE.png"
	 * @param contentType the MIME type; null guesses it from the file name
	 * @return the stored attachment with its id
	 */
	public RenrotixAttachment saveContentAsAttachment(SystemUser user, String fileName, byte[] content, String contentType,
			Long elementId, Long entryId, Date timestamp) throws IOException {
		int dot = fileName.lastIndexOf('.');
		File file = new File(RenrotixStorageDirManager.getAttachmentDir(), UUID.randomUUID() + (dot < 0 ? "" : fileName.substring(dot)));
		Files.write(file.toPath(), content);

		RenrotixAttachment attachment = new RenrotixAttachment();
		attachment.setName(fileName);
		attachment.setOriginalFileName(fileName);
		attachment.setType(contentType != null ? contentType : URLConnection.guessContentTypeFromName(fileName));
		attachment.setVersionString("1");
		attachment.setFile(file);
		attachment.setElementId(elementId);
		attachment.setEntryId(entryId);
		attachment.setDateCreated(timestamp);
		attachmentDAO.persist(attachment);
		return attachment;
	}
}
