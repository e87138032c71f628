package com.renrotix.files.converter.mailToPDF;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Common view of a parsed mail; MailReaderFactory returns implementations of it for .eml and .msg
 * files.
 */
public interface IMail
{


	public String getSubject();

	public String getDisplayFrom();

	public String getDisplaySender();

	public String getDisplayTo();

	public String getDisplayCC();

	public Date getDate();

	/**
	 * Get the names and the paths of all attachments.
	 *
	 * @return The names and paths in the format [originalFileName, filePathForRenrotix]
	 */
	public List<String[]> getAttachmentNamesAndPaths();

	/**
	 * Get the attachments of this mail as map, where the key is the file name and the value is a byte array containing
	 * all data of the attachment.
	 *
	 * @return A map containing the attached files.
	 */
	public Map<String, byte[]> getAttachments();

	public String getAttachmentLinkByCID(String cid);

	public String getTextBody();

	public String getHtmlBody();

	public boolean containsMimeType(String mimeType);

	/**
	 * Priority is reduced to the three MailPriority levels.
	 */
	public MailPriority getPriority();

	public void closeStreams();

	public void cleanUp();
}
