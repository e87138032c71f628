package com.renrotix.system.proxy;

/**
 * Client-side view of a user, e.g. the holder of a type lock.
 */
public class SystemUserProxy {
}
