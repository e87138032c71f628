package com.renrotix.messaging;

import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

import org.apache.log4j.Logger;

/**
 * Source of the server push destination that {@link RenrotixMessagingBootstrap} creates: pushes
 * messages from the server to every Flex client subscribed to that destination. The start makes
 * it a bean that the "spring" flex factory hands out.
 */
public class RenrotixServerPush {

	public static final String DESTINATION = "renrotixServerPushService";

	private static final Logger logger = Logger.getLogger(RenrotixServerPush.class);

	/**
	 * Sends the body to the subscribers of the destination through the default message broker.
	 *
	 * @return false if no message broker is running (the message is dropped)
	 */
	public boolean push(Object body) {
		MessageBroker broker = MessageBroker.getMessageBroker(null);
		if (broker == null) {
			logger.warn("No message broker running, server push message dropped");
			return false;
		}
		AsyncMessage message = new AsyncMessage();
		message.setDestination(DESTINATION);
		message.setClientId(UUIDUtils.createUUID());
		message.setMessageId(UUIDUtils.createUUID());
		message.setBody(body);
		broker.routeMessageToService(message, null);
		return true;
	}
}
