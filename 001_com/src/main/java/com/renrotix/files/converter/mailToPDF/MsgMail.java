package com.renrotix.files.converter.mailToPDF;

import java.io.IOException;
import java.util.Date;

import org.apache.poi.hsmf.MAPIMessage;
import org.apache.poi.hsmf.datatypes.AttachmentChunks;
import org.apache.poi.hsmf.datatypes.ByteChunk;
import org.apache.poi.hsmf.datatypes.StringChunk;
import org.apache.poi.hsmf.exceptions.ChunkNotFoundException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads an Outlook mail (.msg) with Apache POI HSMF. Outlook often stores the HTML body only
 * wrapped in RTF; it is unwrapped with RTF2HTMLConverter.
 */
public class MsgMail extends AbstractMail
{
	private static final Logger logger = LoggerFactory.getLogger(MsgMail.class);

	private final MAPIMessage message;

	/**
	 * @throws IllegalArgumentException if the file cannot be read
	 */
	public MsgMail(final String path)
	{
		try
		{
			message = new MAPIMessage(path);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read mail " + path, e);
		}
		for (AttachmentChunks chunks : message.getAttachmentFiles())
		{
			ByteChunk data = chunks.getAttachData();
			if (data == null)
			{
				// embedded messages and OLE objects carry no plain data
				continue;
			}
			String name = text(chunks.getAttachLongFileName());
			if (name == null)
			{
				name = text(chunks.getAttachFileName());
			}
			addAttachment(name, data.getValue(), text(chunks.getAttachContentId()), text(chunks.getAttachMimeTag()));
		}
	}

	private static String text(final StringChunk chunk)
	{
		return chunk == null ? null : chunk.getValue();
	}

	@Override
	public String getSubject()
	{
		try
		{
			return message.getSubject();
		}
		catch (ChunkNotFoundException e)
		{
			return null;
		}
	}

	@Override
	public String getDisplayFrom()
	{
		try
		{
			return message.getDisplayFrom();
		}
		catch (ChunkNotFoundException e)
		{
			return "";
		}
	}

	/**
	 * A .msg keeps only the display name of the sender, the same as From.
	 */
	@Override
	public String getDisplaySender()
	{
		return getDisplayFrom();
	}

	@Override
	public String getDisplayTo()
	{
		try
		{
			return message.getDisplayTo();
		}
		catch (ChunkNotFoundException e)
		{
			return "";
		}
	}

	@Override
	public String getDisplayCC()
	{
		try
		{
			return message.getDisplayCC();
		}
		catch (ChunkNotFoundException e)
		{
			return "";
		}
	}

	@Override
	public Date getDate()
	{
		try
		{
			return message.getMessageDate().getTime();
		}
		catch (ChunkNotFoundException e)
		{
			return null;
		}
	}

	@Override
	public String getTextBody()
	{
		try
		{
			return message.getTextBody();
		}
		catch (ChunkNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * The HTML body, else the HTML unwrapped from the RTF body, else null.
	 */
	@Override
	public String getHtmlBody()
	{
		try
		{
			return message.getHtmlBody();
		}
		catch (ChunkNotFoundException e)
		{
			// fall through to the RTF body
		}
		try
		{
			return new RTF2HTMLConverter().rtf2html(message.getRtfBody());
		}
		catch (ChunkNotFoundException e)
		{
			return null;
		}
	}

	/**
	 * Read from the X-Priority transport header; NORMAL when there is none.
	 */
	@Override
	public MailPriority getPriority()
	{
		try
		{
			for (String header : message.getHeaders())
			{
				if (header.toLowerCase().startsWith("x-priority:"))
				{
					return readXPriority(header.substring("x-priority:".length()));
				}
			}
		}
		catch (ChunkNotFoundException e)
		{
			// no transport headers
		}
		return MailPriority.NORMAL;
	}

	@Override
	public void closeStreams()
	{
		try
		{
			message.close();
		}
		catch (IOException e)
		{
			logger.warn("Cannot close mail", e);
		}
	}
}
