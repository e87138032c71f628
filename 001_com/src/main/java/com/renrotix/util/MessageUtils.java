package com.renrotix.util;

import com.renrotix.dao.util.SystemDAOHolder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends mails over SMTP with JavaMail. The server is a setting: the JavaMail system properties
 * mail.smtp.host (default localhost), mail.smtp.port (default 25) and, for mails without a
 * sender, mail.smtp.from.
 */
public class MessageUtils {

	private static final Logger logger = LoggerFactory.getLogger(MessageUtils.class);

	public MessageUtils(SystemDAOHolder systemDAOs) {
	}

	/**
	 * The address with the name as personal part, e.g. "Ann Lee &lt;ann@example.com&gt;"; null for a
	 * blank email.
	 */
	public static InternetAddress getEmailAddress(String name, String email) {
		if (email == null || email.trim().isEmpty()) {
			return null;
		}
		try {
			return new InternetAddress(email.trim(), name, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends the message to all its recipients through the configured SMTP server.
	 *
	 * @return false if sending failed (the error is logged)
	 */
	public boolean sendMimeMail(Message message) {
		Session session = Session.getInstance(new Properties(System.getProperties()));
		try (Transport transport = session.getTransport("smtp")) {
			transport.connect();
			message.saveChanges();
			transport.sendMessage(message, message.getAllRecipients());
			return true;
		} catch (MessagingException e) {
			logger.error("Sending mail failed: " + e.getMessage(), e);
			return false;
		}
	}
}
