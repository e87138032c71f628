package com.renrotix.messaging;

/**
 * Source of the server push destination that {@link RenrotixMessagingBootstrap} creates. The start
 * makes it a bean that the "spring" flex factory hands out.
 */
public class RenrotixServerPush {
}
