/*
 * Holds one webhook's settings: id, event, event type, target URL and login credentials. The
 * constructors set every field, and afterwards only login and password can change.
 */
package com.renrotix.system;

import com.renrotix.model.IScopeEntity;

public class Webhook implements IScopeEntity
	{
		private Long id;
		private EWebhookEvent event;
		private String eventType;
		private String url;
		private String login;
		private String password;

		public Webhook(Long id, EWebhookEvent event, String eventType, String url, String login, String password)
			{
				this.id = id;
				this.event = event;
				this.eventType = eventType;
				this.url = url;
				this.login = login;
				this.password = password;
			}

		/**
		 * A webhook created without an id gets -1L as its id.
		 */
		public Webhook(EWebhookEvent event, String eventType, String url, String login, String password)
			{
				this(-1L, event, eventType, url, login, password);
			}

		@Override
		public Long getId()
			{
				return id;
			}

		public EWebhookEvent getEvent()
			{
				return event;
			}

		public String getEventType()
			{
				return eventType;
			}

		public String getUrl()
			{
				return url;
			}

		public String getLogin()
			{
				return login;
			}

		public void setLogin(String login)
			{
				this.login = login;
			}

		public String getPassword()
			{
				return password;
			}

		public void setPassword(String password)
			{
				this.password = password;
			}
	}
