/*
 * Holds a Spring mail sender and a system DAO holder, both injected through setters after
 * construction.
 */
package com.renrotix.util;

import com.renrotix.dao.util.SystemDAOHolder;

import org.springframework.mail.javamail.JavaMailSenderImpl;

public class MailSenderCompliantSMTPAppender
{
	private SystemDAOHolder systemDAOs;

	private JavaMailSenderImpl mailSender;

	/**
	 * The name argument is accepted but not stored anywhere.
	 */
	public MailSenderCompliantSMTPAppender(String name)
	{}

	public void setMailSender(final JavaMailSenderImpl mailSender)
	{
		this.mailSender = mailSender;
	}

	public void setSystemDAOs(final SystemDAOHolder systemDAOs)
	{
		this.systemDAOs = systemDAOs;
	}

	// Sending is disabled; buffered content is discarded.
	protected void sendBuffer()
	{}
}
