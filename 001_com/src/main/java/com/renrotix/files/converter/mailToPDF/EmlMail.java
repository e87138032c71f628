/*
 * Wraps a JavaMail MimeMessage. The public constructor parses a file and walks its part tree once,
 * keeping the text and HTML bodies and passing every other leaf part to AbstractMail's attachment
 * store. createCalendarMail instead builds a message in memory whose bodies stay null and whose
 * attachments stay empty. Header getters read the message on each call and turn a
 * MessagingException into null or an empty string. XPriorityMapper reads and writes the priority
 * through the same header.
 */
package com.renrotix.files.converter.mailToPDF;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import org.apache.commons.io.IOUtils;

/**
 * Reads a MIME mail (.eml) with JavaMail; also builds the calendar mails of meeting invitations.
 */
public class EmlMail extends AbstractMail
{
	/**
	 * Matches METHOD at the start of any line of the calendar text; "METHOD:CANCEL" yields
	 * "CANCEL".
	 */
	private static final Pattern ICS_METHOD = Pattern.compile("^METHOD:(\\S+)", Pattern.MULTILINE);

	private final MimeMessage message;
	private String textBody;
	private String htmlBody;

	/**
	 * Parses the whole file at once.
	 *
	 * @throws IllegalArgumentException if the file cannot be read or parsed
	 */
	public EmlMail(final String path)
	{
		try (InputStream in = new FileInputStream(path))
		{
			message = new MimeMessage(Session.getInstance(new Properties()), in);
			// readPart runs inside the try block, while the file stream is still open.
			readPart(message);
		}
		catch (IOException | MessagingException e)
		{
			throw new IllegalArgumentException("Cannot read mail " + path, e);
		}
	}

	/**
	 * Used only for calendar mails: nothing is parsed, so both bodies stay null and there are no
	 * attachments.
	 */
	private EmlMail(final MimeMessage message)
	{
		this.message = message;
	}

	/**
	 * A mail whose body is the iCalendar text; its content type carries the METHOD of the
	 * calendar (REQUEST, CANCEL, ...), so mail clients show it as an invitation.
	 */
	public static EmlMail createCalendarMail(final InternetAddress receiver, final String subject,
			final InternetAddress author, final MailPriority priority, final String ics) throws MessagingException
	{
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		// The sender is optional; without one no From header is set.
		if (author != null)
		{
			message.setFrom(author);
		}
		message.setRecipient(Message.RecipientType.TO, receiver);
		message.setSubject(subject, StandardCharsets.UTF_8.name());
		message.setSentDate(new Date());
		new XPriorityMapper(message).writePriority(priority);
		Matcher method = ICS_METHOD.matcher(ics);
		// Falls back to REQUEST when the calendar text has no METHOD line.
		String calendarMethod = method.find() ? method.group(1) : "REQUEST";
		message.setContent(ics, "text/calendar; charset=UTF-8; method=" + calendarMethod);
		// Brings the message headers up to date with the content just set.
		message.saveChanges();
		return new EmlMail(message);
	}

	public Message getMessage()
	{
		return message;
	}

	/**
	 * The first text/plain and text/html parts that are not attachments are the bodies; all other
	 * leaf parts are attachments.
	 */
	private void readPart(final Part part) throws MessagingException, IOException
	{
		if (part.isMimeType("multipart/*"))
		{
			// Recurses depth-first in part order, so "first" below means first in that walk.
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++)
			{
				readPart(multipart.getBodyPart(i));
			}
			return;
		}
		// A part counts as an attachment if its disposition says so or it carries a file name,
		// even when it is shown inline.
		boolean attachment = Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null;
		// Only the first plain body is kept. A second non-attachment text/plain part fails both
		// tests and becomes an attachment named "attachment", or "1_attachment" if that name is
		// taken.
		if (!attachment && part.isMimeType("text/plain") && textBody == null)
		{
			textBody = part.getContent().toString();
		}
		else if (!attachment && part.isMimeType("text/html") && htmlBody == null)
		{
			htmlBody = part.getContent().toString();
		}
		else if (!(part instanceof MimeMessage))
		{
			String contentId = part instanceof MimeBodyPart
					? ((MimeBodyPart) part).getContentID() : null;
			// Parameters are dropped: "image/png; name=a.png" becomes "image/png".
			String mimeType = part.getContentType().split(";")[0].trim();
			// The file name is decoded from MIME encoded-word form before AbstractMail makes it
			// unique.
			addAttachment(decode(part.getFileName()), IOUtils.toByteArray(part.getInputStream()), contentId, mimeType);
		}
	}

	private static String decode(final String fileName) throws IOException
	{
		if (fileName == null)
		{
			return null;
		}
		return MimeUtility.decodeText(fileName);
	}

	@Override
	public String getSubject()
	{
		try
		{
			return message.getSubject();
		}
		catch (MessagingException e)
		{
			return null;
		}
	}

	@Override
	public String getDisplayFrom()
	{
		try
		{
			return join(message.getFrom());
		}
		catch (MessagingException e)
		{
			return "";
		}
	}

	@Override
	public String getDisplaySender()
	{
		try
		{
			Address sender = message.getSender();
			// Falls back to From when the mail has no Sender header.
			return sender != null ? join(new Address[]{sender}) : getDisplayFrom();
		}
		catch (MessagingException e)
		{
			return "";
		}
	}

	@Override
	public String getDisplayTo()
	{
		return recipients(Message.RecipientType.TO);
	}

	@Override
	public String getDisplayCC()
	{
		return recipients(Message.RecipientType.CC);
	}

	private String recipients(final Message.RecipientType type)
	{
		try
		{
			return join(message.getRecipients(type));
		}
		catch (MessagingException e)
		{
			return "";
		}
	}

	private static String join(final Address[] addresses)
	{
		if (addresses == null)
		{
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (Address address : addresses)
		{
			if (result.length() > 0)
			{
				result.append("; ");
			}
			// toUnicodeString writes the personal name readably instead of in encoded form.
			result.append(address instanceof InternetAddress ? ((InternetAddress) address).toUnicodeString() : address.toString());
		}
		return result.toString();
	}

	@Override
	public Date getDate()
	{
		try
		{
			return message.getSentDate();
		}
		catch (MessagingException e)
		{
			return null;
		}
	}

	@Override
	public String getTextBody()
	{
		return textBody;
	}

	@Override
	public String getHtmlBody()
	{
		return htmlBody;
	}

	@Override
	public MailPriority getPriority()
	{
		return new XPriorityMapper(message).readPriority();
	}

	/**
	 * Everything is read in the constructor, so no stream stays open.
	 */
	@Override
	public void closeStreams()
	{
	}

	/**
	 * The X-Priority header; see {@link AbstractMail#readXPriority(String)}.
	 */
	private static class XPriorityMapper implements MailPriorityMapper
	{
		private final MimeMessage message;

		XPriorityMapper(final MimeMessage message)
		{
			this.message = message;
		}

		@Override
		public MailPriority readPriority()
		{
			try
			{
				// A null delimiter makes JavaMail return only the first X-Priority header.
				return readXPriority(message.getHeader("X-Priority", null));
			}
			catch (MessagingException e)
			{
				return MailPriority.NORMAL;
			}
		}

		@Override
		public void writePriority(final MailPriority prio)
		{
			try
			{
				// HIGH becomes 1, LOW 5 and anything else 3, and readXPriority maps each of these
				// values back to the same priority.
				message.setHeader("X-Priority", prio == MailPriority.HIGH ? "1" : prio == MailPriority.LOW ? "5" : "3");
			}
			catch (MessagingException e)
			{
				// A failure to set the header surfaces unchecked.
				throw new IllegalStateException(e);
			}
		}
	}
}
