/*
 * Registers a message destination on an existing Flex message service during broker bootstrap,
 * with its instance supplied by the Spring factory under the RenrotixServerPush class name. All
 * setup happens in initialize, and start and stop do nothing.
 */
package com.renrotix.messaging;

import flex.messaging.MessageBroker;
import flex.messaging.MessageDestination;
import flex.messaging.config.ConfigMap;
import flex.messaging.services.AbstractBootstrapService;
import flex.messaging.services.MessageService;

import org.apache.log4j.Logger;

/**
 * Creates the Flex messaging destination for RenrotixServerPush.
 */
public class RenrotixMessagingBootstrap extends AbstractBootstrapService {

	private static final String MESSAGING_SERVICE_ID = "grails-messaging-service";
	private static final String SPRING_FACTORY_ID = "spring";
	
	private static final Logger logger = Logger.getLogger(RenrotixMessagingBootstrap.class);
	
	@Override
	public void initialize(final String id, final ConfigMap properties) {		
		try {
			MessageBroker broker = getMessageBroker();
			// The cast assumes the service under this id is a MessageService; any exception from
			// lookup, cast or destination setup falls to the catch below.
			MessageService service = (MessageService)broker.getService( MESSAGING_SERVICE_ID );
			// Registers "renrotixServerPushService" on the service with id
			// "grails-messaging-service"; instances come from the "spring" factory, using the
			// RenrotixServerPush class name as source.
			MessageDestination destination = (MessageDestination)service.createDestination("renrotixServerPushService");
			destination.setFactory(SPRING_FACTORY_ID);
			destination.setSource(RenrotixServerPush.class.getName());
			// The new destination is started here only when its service is already running.
			if (service.isStarted()) {
			    destination.start();
			}
			if (logger.isInfoEnabled()) {
			   logger.info("Flex messaging destination created for " + destination.getSource());			
			}
		} catch (Exception e) {
			// The exception is swallowed, so broker startup continues without the destination.
			logger.error("Messaging bootstrap failed. Server push won't work!");
		}		
	}
	
	/**
	 * Setup is done entirely in initialize, so there is nothing to start or stop.
	 */
	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
}
