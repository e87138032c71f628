package com.renrotix.messaging;

import flex.messaging.MessageBroker;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.util.UUIDUtils;

/**
 * Source of the server push destination that {@link RenrotixMessagingBootstrap} creates: pushes
 * messages from the server to every Flex client subscribed to that destination. The start makes
 * it a bean that the "spring" flex factory hands out.
 */
public class RenrotixServerPush {

	public static final String DESTINATION = "renrotixServerPushService";

	/**
	 * Sends the body to the subscribers of the destination through the running message broker.
	 */
	public void push(Object body) {
		AsyncMessage message = new AsyncMessage();
		message.setDestination(DESTINATION);
		message.setClientId(UUIDUtils.createUUID());
		message.setMessageId(UUIDUtils.createUUID());
		message.setBody(body);
		MessageBroker.getMessageBroker(null).routeMessageToService(message, null);
	}
}
