/*
 * Picks an IMail reader for an attachment by its file extension. Returns null when the name is not
 * a supported inbox file or when no reader matches.
 */
package com.renrotix.files.converter.mailToPDF;

import com.renrotix.model.RenrotixAttachment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailReaderFactory
{
	private static final Logger logger = LoggerFactory.getLogger(MailReaderFactory.class);

	public static IMail createMailReader(final RenrotixAttachment mail)
	{
		final String mailType = mail.getFileExtension().toLowerCase();
		// This check uses the original file name, while the branches below test getFileExtension.
		// When the two disagree, control can reach the error branch.
		if (!InboxValidator.isValidFile(mail.getOriginalFileName()))
		{
			return null;
		}
		else if (mailType.equalsIgnoreCase("eml"))
		{
			return new EmlMail(mail.getAbsolutePath());
		}
		else if (mailType.equalsIgnoreCase("msg"))
		{
			return new MsgMail(mail.getAbsolutePath());
		}
		else
		{
			logger.error("Mail " + mail.getDebugName() + " should be a supported mail type but there is no registered " +
						 "IMail mail reader to handle it!");
			return null;
		}
	}

}
