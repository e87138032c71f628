package com.renrotix.files.converter.mailToPDF;

import com.renrotix.util.RenrotixStorageDirManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the .eml and .msg readers share: the attachments read from the mail, written on demand to
 * a directory of their own under the email converter dir, and their content ids.
 */
abstract class AbstractMail implements IMail
{
	private static final Logger logger = LoggerFactory.getLogger(AbstractMail.class);

	/** file name -> data, in mail order */
	protected final Map<String, byte[]> attachments = new LinkedHashMap<>();
	/** content id without angle brackets -> file name */
	protected final Map<String, String> contentIds = new HashMap<>();
	protected final List<String> mimeTypes = new ArrayList<>();

	private File attachmentDir;
	private final Map<String, File> writtenFiles = new LinkedHashMap<>();

	/**
	 * Keeps names unique: a second "a.png" becomes "1_a.png".
	 */
	protected void addAttachment(String fileName, byte[] data, String contentId, String mimeType)
	{
		String name = fileName == null || fileName.isEmpty() ? "attachment" : fileName;
		if (attachments.containsKey(name))
		{
			name = attachments.size() + "_" + name;
		}
		attachments.put(name, data);
		if (contentId != null)
		{
			contentIds.put(contentId.replaceAll("^<|>$", ""), name);
		}
		if (mimeType != null)
		{
			mimeTypes.add(mimeType.toLowerCase());
		}
	}

	@Override
	public Map<String, byte[]> getAttachments()
	{
		return attachments;
	}

	@Override
	public List<String[]> getAttachmentNamesAndPaths()
	{
		writeAttachments();
		List<String[]> result = new ArrayList<>();
		for (Map.Entry<String, File> entry : writtenFiles.entrySet())
		{
			result.add(new String[]{entry.getKey(), entry.getValue().getAbsolutePath()});
		}
		return result;
	}

	/**
	 * A file: URI of the written attachment with that content id, or null if there is none.
	 */
	@Override
	public String getAttachmentLinkByCID(String cid)
	{
		String name = contentIds.get(cid.replaceAll("^(cid:)?<?|>$", ""));
		if (name == null)
		{
			return null;
		}
		writeAttachments();
		File file = writtenFiles.get(name);
		return file != null ? file.toURI().toString() : null;
	}

	@Override
	public boolean containsMimeType(String mimeType)
	{
		return mimeTypes.contains(mimeType.toLowerCase());
	}

	@Override
	public void cleanUp()
	{
		closeStreams();
		if (attachmentDir != null)
		{
			FileUtils.deleteQuietly(attachmentDir);
			attachmentDir = null;
			writtenFiles.clear();
		}
	}

	/**
	 * X-Priority 1-2 is high, 4-5 low, anything else (or none) normal.
	 */
	static MailPriority readXPriority(String header)
	{
		String level = header != null ? header.trim() : "";
		if (level.isEmpty())
		{
			return MailPriority.NORMAL;
		}
		return level.charAt(0) <= '2' ? MailPriority.HIGH : level.charAt(0) >= '4' ? MailPriority.LOW : MailPriority.NORMAL;
	}

	private void writeAttachments()
	{
		if (attachmentDir != null)
		{
			return;
		}
		try
		{
			File base = RenrotixStorageDirManager.getEmailConverterDir();
			if (base == null)
			{
				base = new File(System.getProperty("java.io.tmpdir"));
			}
			base.mkdirs();
			attachmentDir = Files.createTempDirectory(base.toPath(), "mail").toFile();
			for (Map.Entry<String, byte[]> entry : attachments.entrySet())
			{
				File file = new File(attachmentDir, new File(entry.getKey()).getName());
				Files.write(file.toPath(), entry.getValue());
				writtenFiles.put(entry.getKey(), file);
			}
		}
		catch (IOException e)
		{
			logger.error("Cannot write mail attachments", e);
			FileUtils.deleteQuietly(attachmentDir);
			attachmentDir = null;
			writtenFiles.clear();
		}
	}
}
